// Stand-in for the Facebook SDK's sharing (not rebuilt here): photos, with a link.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<Bitmap> photos;

    private SharePhotoContent(Builder builder) {
        super(builder.contentUrl);
        photos = builder.photos;
    }

    public List<Bitmap> getPhotos() {
        return photos;
    }

    public static class Builder {
        private Uri contentUrl;
        private final List<Bitmap> photos = new ArrayList<>();

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * Takes a Bitmap directly here, where the Facebook SDK's builder takes a SharePhoto that
         * wraps the image.
         */
        public Builder addPhoto(Bitmap photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
