/*
 * Records the device screen through a plugin service and reports progress to a single static
 * ISDK.RecordListener. init checks the API level, the login and the activity, captures the display
 * size, gets MediaProjectionManager, and starts and binds RecordScreenPluginService.
 * requestRecordPermission asks for storage permissions, then opens the system screen-capture
 * consent. The host must forward onActivityResult so the granted MediaProjection reaches the
 * service and recording starts into an .mp4 file. pause, resume and stop go to the bound service,
 * and a successful stop releases the projection and unbinds and stops the service, with all state
 * held in static fields.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.component.service.RecordScreenPluginService;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordScreenControl {

    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordState{
        /**
         * State values used for recording: 1 is running, 2 is paused and -1 is not running. SOURCE
         * retention keeps the annotation out of the compiled class.
         */
        int RUNING = 1;
        int PAUSED = 2;
        int UNRUN = -1;
    }

    private final static String TAG = "RecordScreenControl";
    /**
     * The consent request started in requestRecordPermission uses this code, and onActivityResult
     * acts only on results with the same code.
     */
    private final static int REQUEST_CODE = 1925;
    public static void onEmptyHookQ() {
    }

    public static void onEmptyHookL() {
    }

    private static MediaProjectionManager projectionManager;
    private static ISDK.RecordListener recordListener;
    private static MediaProjection mediaProjection;
    private static String outputPath;
    /**
     * These are only defaults. init replaces them with the activity display's pixel size and
     * density before the service is bound.
     */
    private static int screenWidth = 720;
    private static int screenHeight = 1280;
    private static int screenDensity = 360;
    private static RecordScreenPluginService recordService;
    private static BIntent recordIntent;
    /**
     * Binding finishes asynchronously, and recordService stays null until this callback runs. The
     * callback also passes on the screen values that init captured.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            recordService = ((RecordScreenPluginService.ServiceBinder)service).getServiceObject();
            recordService.setConfig(screenWidth, screenHeight, screenDensity);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The projection is always stopped. The service is unbound and stopped, and recordService
     * cleared, only when a game activity and a record intent both exist.
     */
    private static void releaseRecorder(){
        if(mediaProjection != null){
            mediaProjection.stop();
            mediaProjection = null;
        }
        if(Core.getGameActivity() != null && recordIntent != null){
            ProxyManager.getInstance().unBindPluginService(Core.getGameActivity(), recordIntent, serviceConnection);
            ProxyManager.getInstance().stopPluginService(Core.getGameActivity(), recordIntent);
            recordService = null;
        }
    }

    public static void pauseRecord(){
        // Without a bound service or a completed init this returns silently and notifies no one.
        // Otherwise the service's boolean result decides between the pause and error notices.
        if(recordService == null || projectionManager == null){
            return;
        }
        if(recordService.pauseRecord()){
            notifyRecordPause();
        }
        else {
            notifyRecordError();
        }
    }

    public static void resumeRecord(){
        if(recordService == null || projectionManager == null){
            return;
        }
        if(recordService.resumeRecord()){
            notifyRecordResume();
        }
        else {
            notifyRecordError();
        }
    }

    /**
     * Only a successful stop reports the file path and releases everything. A failed stop reports
     * an error and keeps the service bound.
     */
    public static void stopRecord(){
        if(recordService == null){
            return;
        }
        if(recordService.stopRecord()){
            notifyRecordStop(outputPath);
            releaseRecorder();
        }
        else {
            notifyRecordError();
        }
    }

    public static void destroy() {
        releaseRecorder();
    }

    private static void notifyRecordError() {
        if(recordListener != null){
            recordListener.onRecordError();
        }
    }

    private static void notifyRecordPause(){
        if(recordListener != null){
            recordListener.onRecordPause();
        }
    }

    private static void notifyRecordResume(){
        if(recordListener != null){
            recordListener.onRecordResume();
        }
    }

    private static void notifyRecordStart() {
        if(recordListener != null){
            recordListener.onRecordStart();
        }
    }

    private static void bindRecordService(Context context) {
        // Starts and binds the service only while no service object has arrived yet. recordService
        // is filled later by serviceConnection.
        if(recordService == null){
            ProxyManager.getInstance().startPluginService(context, recordIntent);
            ProxyManager.getInstance().bindPluginService(context, recordIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Returns false without changing any state if the API level is below Lollipop, no user is
     * logged in or the activity is null. The listener is stored only after those checks pass.
     */
    public static boolean init(Activity activity, ISDK.RecordListener listener){

        // 判断设备版本是否兼容
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CustomLog.showLogE(TAG, "Android API level ( " + Build.VERSION.SDK_INT + " ) is too low for temporary support.");
            return false;
        }

        // 判断是否登录
        if(TextUtils.isEmpty(UserSession.getInstance().getUserId())){
            CustomLog.showLogE(TAG, "Initialize after logging in to your account.");
            return false;
        }

        // 判断实例对象是否为空
        if(activity == null){
            CustomLog.showLogE(TAG, "Activity instance parameter is NULL.");
            return false;
        }
        recordListener = listener;

        // 构造当前设备屏幕的宽高（像素值）和像素密度
        DisplayMetrics metrics = new DisplayMetrics();
        // The width, height and density must be set before binding, because onServiceConnected
        // sends them to the service.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;

        // 获取系统的媒体、屏幕和录制服务
        try {
            // An IllegalStateException here or from starting the service makes init return false,
            // but screenWidth, screenHeight, screenDensity and recordListener have already been
            // updated.
            projectionManager = (MediaProjectionManager)activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            recordIntent = new BIntent(activity, RecordScreenPluginService.class);

            // 绑定屏幕录制服务
            bindRecordService(activity);
            return true;
        }
        catch (java.lang.IllegalStateException e) {
            BlackLog.showLogE(TAG, e.toString());
            return false;
        }
    }

    public static void requestRecordPermission(final Activity act) {
        // A null projectionManager means init never got this far, so the listener is told of an
        // error.
        if(projectionManager == null){
            notifyRecordError();
            CustomLog.showLogE(TAG, "请先初始化录屏功能~");
            return;
        }

        if(act == null) {
            notifyRecordError();
            return;
        }
        // Binds again in case stopRecord released the service after an earlier recording.
        bindRecordService(act);

        // 说明：构建权限请求描述
        String rationale = PermissionHelper.buildRationale(act, R.string.vsdk_permission_rationale_action_recordscreen, PermissionHelper.STORAGE_PERMISSIONS);
        PermissionHelper.requestPermissions(act, 7103, PermissionHelper.STORAGE_PERMISSIONS, rationale, false, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Starts the system consent screen. Its result only takes effect if the host
                // activity passes it to onActivityResult.
                Intent captureIntent = projectionManager.createScreenCaptureIntent();
                act.startActivityForResult(captureIntent, REQUEST_CODE);
            }

            @Override
            public void onError(ErrorInfo error) {
                // A denied or cancelled storage permission is reported as a recording error.
                BlackLog.showLogE(TAG, "RecordScreen Permission Un Authorized ");
                notifyRecordError();
            }

            @Override
            public void onCancel() {
                BlackLog.showLogE(TAG, "RecordScreen Permission Un Authorized onCancel");
                notifyRecordError();
            }
        }, true);
    }

    private static String getSaveDirectory(Context context) {
        String rootDir;
        // Uses a "ScreenRecord" folder on external storage when it is mounted, and the app's
        // internal files folder otherwise. The path ends with a separator so a file name can be
        // added directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ScreenRecord" + File.separator;
        } else {
            rootDir = context.getFilesDir() + File.separator + "ScreenRecord" + File.separator;
        }
        File file = new File(rootDir);
        if (!file.exists()) {
            // Returns null when the folder cannot be created, and the caller treats that as a
            // failure to start.
            if (!file.mkdirs()) {
                return null;
            }
        }
        return rootDir;
    }

    private static void notifyRecordStop(String filePath) {
        if(recordListener != null){
            recordListener.onRecordStop(filePath);
        }
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // Other request codes, and a declined consent, are ignored with no notice to the listener.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if(recordService == null){
                // 在没有服务的情况下我们什么也不能做
                return;
            }

            // Kept in a static field so releaseRecorder can stop the projection later.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            recordService.setMediaProjection(mediaProjection);
            // Recording starts only when a listener is registered. Without one the projection is
            // handed to the service but nothing is recorded.
            if(recordListener != null){
                // The file name is the game id plus the current time in milliseconds, for example
                // "<gameId>1700000000000.mp4". A save folder that cannot be made is an error.
                String saveDirectory = getSaveDirectory(act);
                outputPath = saveDirectory + GameConfig.getGameId() + System.currentTimeMillis() + ".mp4";
                // startRecord is never called when the folder is missing. Its boolean result
                // chooses between the start and error notices.
                if(saveDirectory != null && recordService.startRecord(outputPath, recordListener)){
                    notifyRecordStart();
                }
                else {
                    notifyRecordError();
                }
            }
        }
    }
}
