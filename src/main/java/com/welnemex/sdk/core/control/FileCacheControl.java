/*
 * Saves, reads and deletes one encrypted string per name in the app's private files folder. The
 * file name on disk is the MD5 form of the given name, so all three methods must be given the same
 * name. Content is encrypted with AesDecryption before writing and decrypted after reading.
 * Failures are reported as false or as an empty string, never as exceptions.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.crypto.AesDecryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCacheControl {
    /**
     * 保存自定义字符串到 app file 文件夹下面 加密保存
     * @param ctx
     * @param fileName
     * @param content
     * @return
     */
    public static boolean saveFileContent(Context ctx, String fileName, String content) {
        if (content == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            return false;
        }
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            // MODE_PRIVATE replaces any earlier content stored under this name.
            fos = ctx.openFileOutput(Encryption.encodeMD5(fileName), Context.MODE_PRIVATE);
            String encryptContent = encryptContent(content);
            fos.write(encryptContent.getBytes("utf-8"));
            fos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            StreamUtils.closeStream(fos);
        }
        return isSuccess;
    }

    /**
     * 读取app 文件下 指定文件解密内容
     * @param ctx
     * @param fileName
     * @return
     */
    public static String readFileContent(Context ctx, String fileName) {
        if (ctx == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        FileInputStream fis = null;
        String result = "";
        try {
            fis = ctx.openFileInput(Encryption.encodeMD5(fileName));
            // The file is read in 512-byte pieces, each decoded as UTF-8 and appended. A missing
            // file or any read error leaves an empty result.
            byte[] buf = new byte[512];
            int len;
            while ((len = fis.read(buf)) > -1) {
                result = result + new String(buf, 0, len, "utf-8");
            }
        } catch (Exception e) {
            result = "";
        } finally {
            StreamUtils.closeStream(fis);
        }
        // Decryption is skipped for empty text, so the method returns "" rather than null when
        // nothing was read.
        if (!TextUtils.isEmpty(result)) {
            result = decryptContent(result);
        }
        return result;
    }

    public static boolean deleteFileContent(Context act, String fileName) {
        BlackLog.showLogD("clear content from app file called");
        // This path uses getFilesDir(), the folder that openFileOutput writes to. The method
        // returns false if the file is absent or an error occurs.
        String path = act.getFilesDir().getAbsolutePath() + File.separator + Encryption.encodeMD5(fileName);
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    return file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /*
     * 	加密内容
     */
    private static String encryptContent(String str) {
        // Empty input gives null; saveFileContent has already rejected empty content before
        // calling this.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return new AesDecryption().encrypt(str);
    }

    /**
     * 解密内容
     * @param str
     * @return
     */
    private static String decryptContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return new AesDecryption().decrypt(str);
    }
}
