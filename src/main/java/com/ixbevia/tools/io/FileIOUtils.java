package com.ixbevia.tools.io;

import java.io.File;

public class FileIOUtils {

    /**
     * Returns whether the file is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        // A null or missing file counts as deleted; false only when delete() fails.
        return file == null || !file.exists() || file.delete();
    }
}
