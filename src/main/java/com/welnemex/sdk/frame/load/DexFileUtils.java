/*
 * Helpers that read, write, move and delete files in the app's private files directory, using the
 * names defined in AsyLoadTask. Both write helpers delete the target first and then copy a stream
 * into it. writePrivateFileCover turns a copy into a move by deleting the source afterwards, and
 * writePrivateFileSwap chains two such moves to keep the previous dex as a backup while installing
 * a new one. Most failures are caught and returned as false, null or a numeric code instead of
 * being thrown.
 */
package com.welnemex.sdk.frame.load;

import android.content.Context;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class DexFileUtils {
    private final static String tag = "DexFileUtil";

    /**
     * Returns true only when all three files existed and were deleted. Context.deleteFile returns
     * false for a missing file, so a partial set, such as no backup yet, yields false even though
     * everything present is gone.
     */
    public static boolean deleteAllPrivateFile(Context context) {
        try {
            boolean dexDeleted = context.deleteFile(AsyLoadTask.FILENAME_DEX);
            BlackLog.showLogI(tag, "deleteAllPrivateFile -> " + AsyLoadTask.FILENAME_DEX + " deleteFile = " + dexDeleted);

            boolean backupDeleted = context.deleteFile(AsyLoadTask.FILENAME_BACKUP);
            BlackLog.showLogI(tag, "deleteAllPrivateFile -> " + AsyLoadTask.FILENAME_BACKUP + " deleteFile = " + backupDeleted);

            boolean tempDeleted = context.deleteFile(AsyLoadTask.FILENAME_TEMP);
            BlackLog.showLogI(tag, "deleteAllPrivateFile -> " + AsyLoadTask.FILENAME_TEMP + " deleteFile = " + tempDeleted);
            return dexDeleted && backupDeleted && tempDeleted;
        } catch (Exception e) {
            BlackLog.showLogE(tag, "writePrivateFile = " + e.toString());
        }
        return false;
    }

    public static boolean deletePrivateFile(Context context, String fileName) {
        try {
            return context.deleteFile(fileName);
        } catch (Exception e) {
            BlackLog.showLogE(tag, "writePrivateFile = " + e.toString());
        }
        return false;
    }

    public static File getDexFileCache(Context context) {
        return readPrivateFileCache(context, AsyLoadTask.FILENAME_DEX);
    }

    /**
     * Copies the private file into the cache directory as the name plus .jar, overwriting any
     * earlier copy, and returns that copy. A missing private file makes openFileInput throw, which
     * gives null. Each call copies again, so callers that call it twice read the file twice.
     */
    public static File readPrivateFileCache(Context context, String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            File target = new File(context.getCacheDir(), fileName + ".jar");
            FileOutputStream fos = new FileOutputStream(target);
            StreamUtils.copyStream(fis, fos);
            return target;
        } catch (Exception e) {
            BlackLog.showLogE(tag, "readPrivateFile  err = " + e.toString());
        }
        return null;
    }

    /**
     * Returns null instead of throwing when the file does not exist.
     */
    public static InputStream readPrivateFileInputStream(Context context, String fileName) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }

    /**
     * Moves the backup over the dex name, so the previous version becomes current again and the
     * backup name is removed; the result code is ignored.
     */
    public static void restoresDexFile(Context context) {
        DexFileUtils.writePrivateFileCover(context, AsyLoadTask.FILENAME_BACKUP, AsyLoadTask.FILENAME_DEX);
    }

    public static boolean writePrivateFile(Context context, String fileName, InputStream is) {
        try {
            DexFileUtils.deletePrivateFile(context, fileName);
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            BlackLog.showLogD(tag, "writePrivateFile = " + context.getFilesDir() + File.separator + fileName);
            StreamUtils.copyStream(is, outputStream);
            return true;
        } catch (Exception e) {
            BlackLog.showLogE(tag, "writePrivateFile = " + e.toString());
        }
        return false;
    }

    /**
     * Moves source to cover: the cover is deleted, the source is copied into it, then the source
     * is deleted. Returns 1 on success, 0 on an IOException and 2 on any other exception. On
     * either failure, whatever was written under the cover name is deleted and the source is left
     * in place.
     */
    public static int writePrivateFileCover(Context context, String fileNameSource, String fileNameCover) {
        try {
            DexFileUtils.deletePrivateFile(context, fileNameCover);
            InputStream inputStream = DexFileUtils.readPrivateFileInputStream(context, fileNameSource);
            FileOutputStream outputStream = context.openFileOutput(fileNameCover, Context.MODE_PRIVATE);
            StreamUtils.copyStream(inputStream, outputStream);
            boolean isDelete = DexFileUtils.deletePrivateFile(context, fileNameSource);
            BlackLog.showLogI(tag, fileNameCover + " copy = success");
            BlackLog.showLogI(tag, fileNameSource + " delete = " + isDelete);
            return 1;
        } catch (IOException e) {
            BlackLog.showLogE(tag, "writePrivateFileSwap 0 IOException = " + e.toString());
            BlackLog.showLogI(tag, fileNameCover + " delete = " + DexFileUtils.deletePrivateFile(context, fileNameCover));
            return 0;
        } catch (Exception e) {
            BlackLog.showLogE(tag, "writePrivateFileSwap 2 Exception = " + e.toString());
            BlackLog.showLogE(tag, fileNameCover + " delete = " + DexFileUtils.deletePrivateFile(context, fileNameCover));
            return 2;
        }
    }

    //file_dex -> file_backup
    //file_temp -> file_dex

    public static boolean writePrivateFileSwap(Context context, String fileName, String fileNameBackup, String fileNameSwap) {
        boolean isSuccessMain;
        // Step one moves the current dex to the backup name. Codes 1 and 2 both go on to move the
        // swap file into the dex name, so a non-IO failure while backing up does not block
        // installing the new file. Code 0 stops there, leaving the current dex and the swap file
        // in place but no backup.
        int flag = DexFileUtils.writePrivateFileCover(context, fileName, fileNameBackup);

        if (flag == 1) {
            BlackLog.showLogD(tag, "writePrivateFileSwap : Dex -> Backup success");
            if (DexFileUtils.writePrivateFileCover(context, fileNameSwap, fileName) == 1) {
                BlackLog.showLogD(tag, "writePrivateFileSwap : Temp -> Dex success");
                isSuccessMain = true;
            } else {
                isSuccessMain = false;
                BlackLog.showLogE(tag, "writePrivateFileSwap : Temp -> Dex fail");
            }
        } else if (flag == 2) {
            BlackLog.showLogE(tag, "writePrivateFileSwap : Dex -> Backup fail");
            if (DexFileUtils.writePrivateFileCover(context, fileNameSwap, fileName) == 1) {
                BlackLog.showLogD(tag, "writePrivateFileSwap : Temp -> Dex success");
                isSuccessMain = true;
            } else {
                isSuccessMain = false;
                BlackLog.showLogE(tag, "writePrivateFileSwap : Temp -> Dex fail");
            }
        } else {
            isSuccessMain = false;
            BlackLog.showLogE(tag, "writePrivateFileSwap : Dex -> Backup fail");
        }

        // True only when the swap file reached the dex name.
        return isSuccessMain;
    }
}
