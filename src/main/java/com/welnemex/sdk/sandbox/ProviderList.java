/*
 * Builds an ordered list of content provider descriptions, each with name, authority, exported
 * flag and init order, for Firebase and Facebook initialization and for Facebook's content
 * provider. Two authorities are built from the host package name, and one appends the Facebook app
 * id read from string resources. As in the sibling lists, the entries live in a static field that
 * getList returns.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ProviderInfo;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.ResIdUtils;

import java.util.ArrayList;
import java.util.List;

public class ProviderList {
    private static List<Provider> providers;

    public ProviderList(Context context) {
        providers = new ArrayList<>();

        ResIdUtils resIdUtils = ResIdUtils.getInstance(context);
        // Fallback when the facebook_app_id string cannot be resolved; the warning is logged, and
        // the content authority then ends in ERROR instead of an id.
        String facebookAppId = "ERROR";
        try {
            facebookAppId = context.getString(resIdUtils.getStringResIDByResName("facebook_app_id"));
        } catch (Exception e) {
            BlackLog.showLogW(e.toString());
        }

        // For a package com.example.game these become com.example.game.firebaseinitprovider and
        // com.example.game.FacebookInitProvider, so the authorities differ between host apps.
        String firebaseAuthority = context.getPackageName() + ".firebaseinitprovider";
        String facebookInitAuthority = context.getPackageName() + ".FacebookInitProvider";
        String facebookContentAuthority = "com.facebook.app.FacebookContentProvider" + facebookAppId;

        // Only this entry sets an init order, 100; the others keep 0.
        Provider firebaseProvider = new Provider("com.google.firebase.provider.FirebaseInitProvider")
                .setAuthority(firebaseAuthority)
                .setExported(false)
                .setInitOrder(100);
        providers.add(firebaseProvider);

        Provider facebookInitProvider = new Provider("com.facebook.internal.FacebookInitProvider")
                .setAuthority(facebookInitAuthority)
                .setExported(false);
        providers.add(facebookInitProvider);

        Provider facebookConProvider = new Provider("com.facebook.FacebookContentProvider")
                .setAuthority(facebookContentAuthority)
                .setExported(true);
        providers.add(facebookConProvider);
    }


    public List<Provider> getList() {
        return providers;
    }


    public static class Provider {
        String name;
        String authority;
        boolean exported;
        int initOrder;

        /**
         * Copies from a platform ProviderInfo; given null, every field keeps its default, with
         * name and authority null.
         */
        public Provider(ProviderInfo info) {
            if (info != null) {
                name = info.name;
                authority = info.authority;
                exported = info.exported;
                initOrder = info.initOrder;
            }
        }

        public Provider(String name, String authority, boolean exported, int initOrder) {
            this.name = name;
            this.authority = authority;
            this.exported = exported;
            this.initOrder = initOrder;
        }

        public Provider(String name) {
            this.name = name;
        }

        public Provider setAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Provider setExported(boolean exported) {
            this.exported = exported;
            return this;
        }

        public Provider setInitOrder(int initOrder) {
            this.initOrder = initOrder;
            return this;
        }
    }
}
