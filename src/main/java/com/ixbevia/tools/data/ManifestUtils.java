/*
 * Reads meta-data from an activity's manifest entry or from the application's. Both paths end in
 * valueOf, which falls back to the default when there is no bundle or no such key.
 */
package com.ixbevia.tools.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads manifest meta-data; a missing entry gives the default.
 */
public class ManifestUtils {

    /**
     * The meta-data of the activity's own manifest entry.
     */
    public static Object getMetaDataByNameOfActivity(Activity activity, String name, Object defaultValue) {
        try {
            Bundle metaData = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
            return valueOf(metaData, name, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * The application's meta-data.
     */
    public static Object getMetaDataValueByName(Context context, String name, Object defaultValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return valueOf(metaData, name, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * Numbers and booleans as their text; null stays null.
     */
    public static String convertObjectValueToString(Object value) {
        // Null is tested first, because String.valueOf(Object) would turn it into the text "null".
        return value == null ? null : String.valueOf(value);
    }

    private static Object valueOf(Bundle metaData, String name, Object defaultValue) {
        // containsKey tells "absent" apart from "present": a key that exists but has a null value
        // returns null, not the default.
        return metaData != null && metaData.containsKey(name) ? metaData.get(name) : defaultValue;
    }
}
