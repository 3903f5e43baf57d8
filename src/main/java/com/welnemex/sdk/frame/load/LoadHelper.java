/*
 * Loads SDK code at startup and fetches replacement code in the background. init sets the plugin,
 * apk and sdk directories under the files directory. initHotfix, when the multidex switch is on,
 * either relies on a downloaded dex or extracts and injects the bundled SDK file, then injects the
 * listed third-party jars. init then either clears downloaded files when the packaged SDK version
 * is newer, or injects the downloaded dex. startDown asks the server whether to download a new
 * dex, restore the backup or record a forced update; a downloaded dex is picked up only by a later
 * init.
 */
package com.welnemex.sdk.frame.load;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.io.FileIOUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.data.entity.LoadSdkEntity;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.frame.util.NetUtil;
import com.welnemex.sdk.frame.util.RawUtil;

import java.io.File;
import java.io.IOException;

public class LoadHelper {
    /**
     * Derived from the SDK version code in initHotfix when the bundled SDK file is used; left
     * unchanged when a downloaded dex is used instead.
     */
    public static String HACK_APK;
    private final static String tag = "LoadHelper";
    /**
     * These static directories are assigned by init; loadAssetsPlugin and loadCachedDex read them,
     * so both must run after init has set them.
     */
    private static File pluginDir;
    private static File apkDir;
    private static File sdkDir;
    private static LoadHelper instance;

    private LoadHelper() {
        BlackLog.showLogD("Start HackApk = " + HACK_APK);
    }

    //true 代表需要参与Dex Jar读写Cache的过程,false则整个过程不会进行
    private void initHotfix(Context context) {
        boolean isMultidex = GameConfig.getModuleMultidexControl();
        if (!isMultidex) {
            BlackLog.showLogW(tag, "initHotfix -> Close Hotfix Dex! isMultidex = " + isMultidex);
        } else {
            //读取Dex文件缓存,若为true 则忽略assets的dex加载; 包内SDK版本较新时缓存会被删除,不读取
            boolean isReadHotDexCacheFile = !VersionInfo.isPackageSdkVersionGreaterThanSdkVersion(context) && hasDexFileCache(context);
            if (isReadHotDexCacheFile) {
                BlackLog.showLogW(tag, "isReadHotfixDexFile -> Exists DexFile, Ignore ApkSDKFile");
            } else {
                BlackLog.showLogI(tag, "isReadHotfixDexFile -> Load ApkSDKFile, No Exists DexFile");
                BlackLog.showLogV(tag, "VersionInfo.getSdkVersionCode() -> " + VersionInfo.getSdkVersionCode());

                //MD5("Sdk" + SdkVersionCode) + .apk
                HACK_APK = Encryption.encodeMD5("Sdk" + VersionInfo.getSdkVersionCode()) + ".apk";
                String fileName = "sdk_" + HACK_APK;

                BlackLog.showLogD("Start HackApk = " + HACK_APK);

                loadAssetsPlugin(context, fileName);//加载assets内的dex文件

                //删除逻辑
                File file = new File(pluginDir, fileName);
                if (file.exists() && file.isFile()) {
                    BlackLog.showLogI(tag, fileName + " Dex Plugin Load Finish -> delete: " + file.delete());
                } else {
                    BlackLog.showLogE(tag, fileName + " Dex Plugin Load Finish -> No Exists || Not isFile ");
                }
            }

            loadAssetsPlugin(context, "facebook_sdk_4_42_0.jar");
            loadAssetsPlugin(context, "twitter_sdk_3_3_0.jar");
            loadAssetsPlugin(context, "amazon_sdk_3_0_6.jar");
            loadAssetsPlugin(context, "wechat_sdk_5_3_1.jar");
            loadAssetsPlugin(context, "audience_network_sdk_ads_5_3_1.jar");
            loadAssetsPlugin(context, "play_services_sdk_ads_15_0.1.jar");
            loadAssetsPlugin(context, "unity_sdk_ads_3_1_0.jar");
            loadAssetsPlugin(context, "vungle_sdk_ads_6_3_24.jar");
        }
    }

    private boolean hasDexFileCache(Context context) {
        // getDexFileCache copies the private dex into the cache directory as a side effect; that
        // copy stays there and loadCachedDex copies the file again.
        File dexFile = DexFileUtils.getDexFileCache(context);
        if (dexFile != null && dexFile.exists()) {
            BlackLog.showLogI(tag, "isReadDexFile = true");
            return true;
        } else {
            BlackLog.showLogI(tag, "isReadDexFile = false");
            return false;
        }
    }

    private void loadCachedDex(Context context) {
        if (context == null) {
            BlackLog.showLogE(tag, "context is null");
            return;
        }
        File dexFile = DexFileUtils.getDexFileCache(context);

        if (dexFile == null || !dexFile.exists()) {
            BlackLog.showLogE(tag, "loadFile is null");
            return;
        }
        BlackLog.showLogI(tag, "loadFile = " + dexFile.getAbsolutePath());
        injectDex(dexFile, sdkDir);
        // The version is recorded whether or not injection threw, since injectDex catches its
        // exceptions and returns nothing.
        VersionInfo.putSdkNewestVersionToSp(context);
        // Only the cache-directory copy is deleted; the private dex file stays for the next start.
        BlackLog.showLogI("删除缓存文件 deleteFile = " + FileIOUtils.deleteFile(dexFile));
    }

    public static LoadHelper getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null)
            instance = new LoadHelper();
        return instance;
    }

    public void init(Context context) {
        BlackLog.showLogI(tag, "init called !!");
        long start = System.currentTimeMillis();

        // The directories must be assigned before initHotfix, which injects jars from pluginDir
        // into apkDir. pluginDir is not created here; loadAssetsPlugin creates it when it extracts
        // a file.
        pluginDir = new File(context.getFilesDir() + File.separator + "dex");
        apkDir = new File(context.getFilesDir() + File.separator + "nuwaopt_apk");
        apkDir.mkdirs();
        sdkDir = new File(context.getFilesDir() + File.separator + "nuwaopt_sdk");
        sdkDir.mkdirs();

        //dex加热更新
        initHotfix(context);
        //读取版本信息, 且删除 dex缓存文件
        if (VersionInfo.isPackageSdkVersionGreaterThanSdkVersion(context)){
            DexFileUtils.deleteAllPrivateFile(context);
            VersionInfo.putSdkNewestVersionToSp(context);
        } else {
            //加载 dex缓存文件
            loadCachedDex(context);
        }

        BlackLog.showLogI(tag, "loadTime: " + (System.currentTimeMillis() - start));
    }

    public void startDown(final Context context) {
        BlackLog.showLogD(tag, "startDown called...");
        // Returns at once; the request, parsing and any download run on a new thread, and the
        // results are only logged, never returned to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //访问loadSDK
                String result = NetUtil.SynAccess(new LoadSdkEntity.Request(context)).getRawResponse();
                LoadSdkEntity.Response response = new LoadSdkEntity.Response(result);
                int state = response.getState();
                switch (state) {
                    case LoadSdkEntity.Response.STATE_SUCCESS:
                        String targetVersion = response.getTargetVersion();
                        String url = response.getLoadUrl();
                        String token = response.getLoadToken();
                        // Both a target version and a URL are required. An empty token is still
                        // passed on; checkToken then fails, so nothing is installed.
                        if (!TextUtils.isEmpty(targetVersion) && !TextUtils.isEmpty(url)) {
                            BlackLog.showLogI(tag, "DownloadFileUtils url = " + url);
                            AsyLoadTask task = new AsyLoadTask(context, url, token, new AsyLoadTask.Callback() {
                                @Override
                                public void onSuccess(long fileSize) {
                                    BlackLog.showLogI(tag, "AsyLoadTask onSuccess size = " + fileSize);
                                }

                                @Override
                                public void onError(String msg) {
                                    BlackLog.showLogW(tag, "AsyLoadTask onError msg = " + msg);
                                }
                            });
                            // The task runs synchronously on this thread, and its callbacks only
                            // log.
                            task.startDownload();
                        }
                        break;
                    case LoadSdkEntity.Response.STATE_RESTORES:
                        // Moves the backup back to the dex name; this takes effect at the next
                        // init.
                        DexFileUtils.restoresDexFile(context);
                        return;
                    case LoadSdkEntity.Response.STATE_FORCE_UPDATE:
                        String forceTargetVersion = response.getTargetVersion();
                        String forceUrl = response.getForceUpdateUrl();
                        String forceNote = response.getForceUpdateNote();
                        // Only stores the force-update details; nothing in this class acts on
                        // them.
                        VersionInfo.ForceUpdateVersionInfo.setForceUpdateVersionInfo(forceTargetVersion, forceUrl, forceNote);
                        return;
                    default:
                        BlackLog.showLogE(tag, "NetUtil.SynAccess error " + response.isSuccess());
                        return;
                }
            }
        }).start();
    }

    /**
     * 作用:加载Jar文件
     */
    private void injectDex(File file, File outApkDir) {
        // Does nothing for a missing file or directory. Injection failures are logged and not
        // rethrown, so callers cannot tell whether the code was loaded.
        if (outApkDir == null || file == null || !file.exists()) {
            return;
        }

        try {
            InjectDexUtil.injectDexAtFirst(file.getAbsolutePath(), outApkDir.getAbsolutePath());
            BlackLog.showLogD(tag, "inject " + file.getName() + " success");
        } catch (Exception e) {
            BlackLog.showLogE(tag, "inject " + file.getAbsolutePath() + " failed");
            e.printStackTrace();
        }
    }


    /**
     * Injects the given file into sdkDir like loadCachedDex, but records no version and deletes
     * nothing.
     */
    private void loadDexJarFile(Context context, File dexFile) {
        BlackLog.showLogD(tag, "loadDexJarFile() ");
        if (context == null) {
            BlackLog.showLogE(tag, "context is null");
            return;
        }

        if (dexFile == null || !dexFile.exists()) {
            BlackLog.showLogE(tag, "dexFile is null");
            return;
        }

        BlackLog.showLogI(tag, "dexFile = " + dexFile.getAbsolutePath());
        injectDex(dexFile, sdkDir);
        return;
    }


    /**
     * 作用:加载assets里提供的dex
     */
    private void loadAssetsPlugin(Context context, String pluginFileName) {

        BlackLog.showLogD(tag, "loadAssetsPlugin pluginFileName " + pluginFileName);
        if (context == null) {
            BlackLog.showLogE(tag, "context is null");
            return;
        }

        if (TextUtils.isEmpty(pluginFileName)) {
            BlackLog.showLogE(tag, "pluginFileName is null | empty");
            return;
        }

        // A file already in pluginDir is injected without copying, so an earlier extracted jar is
        // reused as long as it exists.
        File file = new File(pluginDir, pluginFileName);
        if (!file.exists()) {
            // mkdir creates only pluginDir itself, which is enough because its parent is the app's
            // files directory.
            file.getParentFile().mkdir();
            try {
                // The result of copyJarRaw replaces file. An IOException or NullPointerException
                // while copying is logged, and nothing is injected.
                file = RawUtil.copyJarRaw(context, pluginFileName, file.getParentFile());
                if (file == null || !file.exists()) {
                    BlackLog.showLogE(tag, file.getAbsolutePath() + " is null");
                    return;
                }
            } catch (IOException e) {
                BlackLog.showLogE(tag, "copy " + pluginFileName + " failed " + e.toString());
                return;
            } catch (NullPointerException e) {
                BlackLog.showLogE(tag, "not exist " + pluginFileName + " in Raw Dir " + e.toString());
                return;
            }
        }
        // Asset plugins are injected with apkDir as the output directory, while downloaded dex
        // files use sdkDir.
        injectDex(file, apkDir);
    }
}
