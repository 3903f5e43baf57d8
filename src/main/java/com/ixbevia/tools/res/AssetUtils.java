/*
 * Opens a file from the app's assets; the caller must close the stream, and a missing file throws
 * IOException.
 */
package com.ixbevia.tools.res;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static InputStream getAssetFileStream(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}
