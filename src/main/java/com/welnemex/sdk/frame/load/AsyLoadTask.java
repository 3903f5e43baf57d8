/*
 * Downloads one file over HTTP GET, checks it against a server-supplied token and installs it
 * under a fixed private file name, reporting each outcome through Callback. startDownload guards
 * against reruns and calls downloadFile. downloadFile streams the body into the temp file, runs
 * checkToken on it, then asks DexFileUtils to move the current dex to the backup name and the temp
 * file into its place. The three FILENAME constants are shared with DexFileUtils, so changing them
 * changes which stored files both classes touch.
 */
package com.welnemex.sdk.frame.load;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

class AsyLoadTask {
    private final String tag = "AsyLoadTask";
    private Context context;
    private String url;
    private String token;
    private long fileSize = 0L;
    /**
     * Set to true once the server answers 200 and never cleared in this class, so a later
     * startDownload on the same instance returns false without contacting the server; a non-200
     * answer or an earlier exception leaves it false.
     */
    private boolean isStartDownload = false;
    private Callback callback;

    public AsyLoadTask(Context context, String url, String token, Callback callback) {
        this.context = context;
        this.url = url;
        this.token = token;
        this.callback = callback;
    }

    /**
     * Rebuilds the expected token from the downloaded temp file (MD5 of the file, with the client
     * secret appended, Base64-encoded, then MD5 again) and compares it with the token after
     * trimming whitespace. An empty or null token fails before any hashing, so the download is
     * rejected.
     */
    private boolean checkToken() {
        BlackLog.showLogD(tag, "start checkToken ");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        String decodAPKMD5 = Encryption.encodeMD5(new File(context.getFilesDir(), FILENAME_TEMP));
        BlackLog.showLogD(tag, "decodAPKMD5 = [" + decodAPKMD5 + "]");
        String data = Base64.encode((decodAPKMD5 + GameConfig.getGameClientSecret()).getBytes());
        String md5 = Encryption.encodeMD5(data);
        BlackLog.showLogD(tag, "Token md5 = [" + md5 + "]");
        return md5.equals(token.trim());
    }

    private boolean downloadFile() {
        try {
            URL url = new URL(this.url);
            BlackLog.showLogI("URL = " + this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setAllowUserInteraction(true);
            // Any status other than 200 reports onError and returns before the body is read.
            if (conn.getResponseCode() == 200) {
                isStartDownload = true;
            } else {
                callback.onError("未知异常");
                return false;
            }
            // getContentLength gives -1 when the server sends no length, so the size check below
            // then never matches an existing file and the body is downloaded.
            fileSize = conn.getContentLength();
            BlackLog.showLogI("fileSize = " + fileSize);
            // readPrivateFileCache copies the current dex into a .jar in the cache directory; if
            // that copy's length equals the advertised size, the download counts as already done
            // and the stored files are left untouched.
            File file = DexFileUtils.readPrivateFileCache(context, FILENAME_DEX);
            if (file != null && (file.exists() && fileSize == file.length())) {
                BlackLog.showLogI(tag, "文件存在,已下载完成");
                callback.onSuccess(fileSize);
                return true;
            } else {
                BlackLog.showLogI(tag, "downloadFile -> fileName = " + FILENAME_DEX);
                BufferedInputStream fis = new BufferedInputStream(conn.getInputStream(), 100 * 1024);
                // The body goes to the temp name first, so a failed or unverified download never
                // replaces the installed dex.
                if (DexFileUtils.writePrivateFile(context, FILENAME_TEMP, fis)) {
                    if (checkToken()) {
                        // The swap runs only after the token matches: the current dex becomes the
                        // backup and the temp file becomes the dex.
                        if (DexFileUtils.writePrivateFileSwap(context, FILENAME_DEX, FILENAME_BACKUP, FILENAME_TEMP)) {
                            callback.onSuccess(fileSize);
                            return true;
                        } else {
                            callback.onError("下载失败 私有交换异常");
                            return false;
                        }
                    } else {
                        callback.onError("下载失败 Token检验异常");
                        return false;
                    }
                } else {
                    callback.onError("下载失败 down写入私有异常");
                    return false;
                }

            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL, a timeout or a read failure, is reported
            // through onError and returns false.
            callback.onError("下载失败 Exception = " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isStartDownload() {
        return isStartDownload;
    }

    /**
     * Runs synchronously on the calling thread; LoadHelper calls it from inside its own background
     * thread.
     */
    public boolean startDownload() {
        if (isStartDownload()) {
            return false;
        } else {
            BlackLog.showLogI(tag, "startDownload = true");
            return downloadFile();
        }
    }

    interface Callback {
        void onSuccess(long fileSize);

        void onError(String msg);
    }

    public static final String FILENAME_DEX = "file_dex";
    public static final String FILENAME_BACKUP = "file_backup";
    public static final String FILENAME_TEMP = "file_temp";
}
