package com.welnemex.sdk.frame.util;

import android.content.Context;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.res.AssetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RawUtil {

    /**
     * Copies the bundled asset into the folder, under its own name, and returns the copy.
     */
    public static File copyJarRaw(Context context, String fileName, File destDir) throws IOException {
        // A file of the same name is overwritten, and destDir must already exist or the output
        // stream throws.
        File target = new File(destDir, fileName);
        StreamUtils.copyStream(AssetUtils.getAssetFileStream(context, fileName), new FileOutputStream(target));
        return target;
    }
}
