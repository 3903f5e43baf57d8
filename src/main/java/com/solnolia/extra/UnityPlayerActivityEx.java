/*
 * Hosts the Unity player only once storage and phone-state permissions are granted, and forwards
 * lifecycle, activity-result and permission-result callbacks to the UnlockGame singleton. onCreate
 * checks the permissions first: if they are already held (or the device is below Android M),
 * onGranted builds the player at once; otherwise a request with code 888 goes out and
 * onRequestPermissionsResult builds the player once every result is granted. Until then
 * mUnityPlayer is null, so each lifecycle and input override checks it before use.
 */
package com.solnolia.extra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;
import com.welnemex.sdk.unlockgame.UnlockGame;

//Unity Activity基类
public class UnityPlayerActivityEx extends Activity {
    /**
     * Assigned only in onGranted, so it stays null for as long as the permission request is
     * pending or denied.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // The window feature must be requested before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // UnlockGame receives onCreate before the permission check, so it is notified even when
        // the player is never built.
        UnlockGame.getInstance().onCreate(this);
        // A false result means a request is now in flight and the player will be built from
        // onRequestPermissionsResult.
        if (checkUnityPermission(this)) onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, as for an interrupted request, counts as not granted. Otherwise
        // every entry must be granted: {GRANTED, DENIED} ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        // 888 is the code used by checkUnityPermission. Results for other codes go only to
        // UnlockGame.
        if (requestCode == 888 && granted) onGranted();
        // Forwarded whatever the outcome, so UnlockGame sees its own request codes as well.
        UnlockGame.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UnlockGame.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The only place the player is created; called from onCreate or from a granted permission
     * result.
     */
    public void onGranted(){
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    /**
     * Static, so other activities can reuse it. Returns true below API 23, where runtime
     * permissions do not apply, or when all three permissions are held. Otherwise it asks for all
     * three under code 888 and returns false.
     */
    public static boolean checkUnityPermission(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            System.out.println(">>UnityPlayerActivity isGrantUnityPermission 1");

            //内存卡读权限
            //内存卡写权限
            //获取IMEI的权限
            int write = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int phone = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (write != PackageManager.PERMISSION_GRANTED ||
                    read != PackageManager.PERMISSION_GRANTED ||
                    phone != PackageManager.PERMISSION_GRANTED) {
                System.out.println(">>UnityPlayerActivity isGrantUnityPermission 2");

                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 888);
                return false;
            }
        }
        return true;
    }

    //Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is quit before UnlockGame and the framework tear down the activity.
        if(mUnityPlayer != null)
        mUnityPlayer.quit();
        UnlockGame.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        if(mUnityPlayer != null)
        mUnityPlayer.pause();
        UnlockGame.getInstance().onPause(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
        if(mUnityPlayer != null)
        mUnityPlayer.resume();
        UnlockGame.getInstance().onResume(this);
    }

    //Forward the configuration change to Unity.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(mUnityPlayer != null)
        mUnityPlayer.configurationChanged(newConfig);
    }

    //Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(mUnityPlayer != null)
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    //Force injection of multiple key events by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events go to the player here. Without a player they fall through to
        // the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            if(mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    //Pass key and motion events straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { if(mUnityPlayer != null) return mUnityPlayer.injectEvent(event); return true; }
    /**
     * With no player these still report the event as handled, so the Activity's own key and touch
     * handling is skipped.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { if(mUnityPlayer != null) return mUnityPlayer.injectEvent(event); return true; }
    @Override public boolean onTouchEvent(MotionEvent event)          { if(mUnityPlayer != null) return mUnityPlayer.injectEvent(event); return true; }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { if(mUnityPlayer != null)return mUnityPlayer.injectEvent(event); return true;}
}
