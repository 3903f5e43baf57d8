package com.welnemex.sdk.core.util;

import android.webkit.URLUtil;

import java.net.URL;

public class UrlValidator {

    /**
     * An http or https address that parses as a URI.
     */
    public static boolean isValidUrl(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        try {
            // URL accepts characters such as spaces that toURI rejects.
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
