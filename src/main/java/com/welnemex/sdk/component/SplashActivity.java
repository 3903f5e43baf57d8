/*
 * Shows a full-screen splash image that fades in, asks for the game's configured permissions, then
 * starts the game's main activity and finishes itself. onCreate calls showSplashBackground, and
 * the end of its fade-in calls requestGamePermissions. Success there leads through
 * clearAnimationAndLaunchGame to launchGameAndFinish. Until the permissions are granted, the
 * request is retried on each touch-down, on a resume that follows a pause, and on return from the
 * settings request code. If no splash image can be made, the game starts at once. Window, resource
 * and activity calls go through `that`, not `this`.
 */
package com.welnemex.sdk.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.proxy.BasePluginActivity;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

public class SplashActivity extends BasePluginActivity {

    /**
     * Request code handed to iSDK.requestPermissions.
     */
    public static final int RC_SPLASH_PERM = 7100;
    /**
     * onActivityResult acts only on this code; other results are passed to super and otherwise
     * ignored.
     */
    public static final int APP_SETTINGS_RC = 17100;

    /**
     * Set by showSplashBackground once a drawable exists; stays null when the game launches with
     * no splash, so each user checks for null.
     */
    FrameLayout splashLayout;

    /**
     * start alpha animation (0.0 -> 1.0)
     */
    final long createDurationMillis = 800;

    /**
     * finish alpha animation start offset (1.0 -> pause )
     */
    final long startOffset = 600;

    /**
     * finish alpha animation (pause -> 0.1)
     */
    final long finishDurationMillis = 1200;


    /**
     * Set in onPause when a splash is showing, so that the next onResume asks for permissions once
     * more and then clears the flag.
     */
    boolean isJump = false;
    /**
     * Becomes true only after a return from the settings screen with every permission granted;
     * while false, each touch-down asks again.
     */
    boolean alreadySuccess = false;

    /**
     * 启动Splash Activity
     *
     * @param activity 游戏的Activity
     */
    public static void launch(Activity activity) {
        // Started through ProxyManager as a plugin activity, not with a plain startActivity.
        BIntent intent = new BIntent(activity, SplashActivity.class);
        ProxyManager.getInstance().startPluginActivity(activity, intent);
    }

    /**
     * 如果获取权限失败了，则尝试再次请求
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checking for ACTION_DOWN alone means one request per tap, not one per move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !alreadySuccess) requestGamePermissions();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 从系统设置页面返回后重新检查权限
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (APP_SETTINGS_RC == requestCode) {
            // Checks the same list the request uses. A null list counts as granted.
            if (hasPermissions(that, getRequiredPermissions())) {
                alreadySuccess = true;
                BlackLog.showLogD("onActivityResult - requestCode:" + requestCode + " alreadySuccess:" + alreadySuccess);
                clearAnimationAndLaunchGame();
            }
        }
    }

    /**
     * 配置变化（如横竖屏）后重新显示启动画面
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout and restarts the fade-in, whose end asks for permissions again.
        showSplashBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = that.getWindow().getDecorView();
        // Below KitKat no immersive flags are available, so the bars are hidden without them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY lets the bars hide again after the user swipes them in.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        showSplashBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a splash on screen marks the activity for the retry in onResume.
        if (splashLayout != null) {
            splashLayout.clearAnimation();
            splashLayout.setAnimation(null);
            isJump = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isJump) {
            requestGamePermissions();
            isJump = false;
        }
    }

    @Override
    public void setTheme(int themeResId) {
        // Ignores the requested theme id and applies the fullscreen no-action-bar theme in its
        // place.
        super.setTheme(R.style.Theme_AppCompat_NoActionBar_Fullscreen);
    }

    private void requestGamePermissions() {
        // A splash that has launched the game asks no more: a resume after the permission dialog,
        // or the fade-in's end when the launch clears it, would launch the game again.
        if (that.isFinishing()) {
            return;
        }
        // A resource id of 0 or less means no rationale is configured, and an empty string is
        // passed instead.
        int rationaleResId = GameConfig.getGameRequestNecessaryPermissionsRationale(that);
        String rationale = rationaleResId > 0 ? that.getString(rationaleResId) : "";
        // Null when nothing is configured; the else branch then launches the game with no request.
        final String[] permissions = getRequiredPermissions();

        if (permissions != null) {
            // Cancel and error only log, which leaves the splash on screen for the touch and
            // resume retries.
            iSDK.requestPermissions(that, RC_SPLASH_PERM,
                    permissions,
                    rationale, true,
                    new ISDK.Callback<String>() {
                        @Override
                        public void onCancel() {
                            BlackLog.showLogD("requestGamePermission - requestPermissions onCancel");
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            BlackLog.showLogD("requestGamePermission - requestPermissions onError -> error:" + error.toString());
                        }

                        @Override
                        public void onSuccess(String msg) {
                            BlackLog.showLogD("requestGamePermission - requestPermissions onSuccess -> data:" + msg);
                            // Makes sure the launch runs on the UI thread, whichever thread the
                            // callback arrives on.
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clearAnimationAndLaunchGame();
                                }
                            });

                        }
                    });
        } else {
            // No permissions are configured, so the game launches directly.
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearAnimationAndLaunchGame();
                }
            });
        }
    }

    private void showSplashBackground() {
        Drawable backgroundImage;
        // A configured resource wins; only when the id is 0 or less does iSDK build a bitmap.
        int gameSplashBackgroundResId = GameConfig.getSplashBackgroundResId(that);
        if (gameSplashBackgroundResId > 0) {
            backgroundImage = that.getResources().getDrawable(gameSplashBackgroundResId);
        } else {
            Bitmap bitmap = iSDK.makeSplashBitmap(that);
            if (bitmap == null) {
                // With no image at all, the game starts without a splash and this method returns
                // before building a layout.
                launchGameAndFinish();
                return;
            } else {
                backgroundImage = new BitmapDrawable(that.getResources(), bitmap);
            }
        }

        splashLayout = new FrameLayout(that);
        splashLayout.setBackground(backgroundImage);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Replaces the whole content, so after a configuration change the old layout and its
        // animation are dropped.
        that.setContentView(splashLayout, params);


        // Fades from transparent to opaque over 800 ms. Fill-after holds it opaque, and with the
        // default repeat count it plays once.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setRepeatMode(AlphaAnimation.RESTART);
        alphaAnimation.setDuration(createDurationMillis);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade-in is what triggers the first permission request.
                requestGamePermissions();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        splashLayout.startAnimation(alphaAnimation);
    }

    /**
     * Holds full opacity for startOffset (600 ms), then fades to 0.1 over 1200 ms. The launch is
     * posted 1200 - 100 = 1100 ms after onAnimationStart, so the game starts about 100 ms before
     * the fade would finish. With no layout, it launches at once.
     */
    private void startFinishAnimation() {
        if (splashLayout != null) {
            splashLayout.clearAnimation();
            splashLayout.setAnimation(null);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
            alphaAnimation.setStartOffset(startOffset);
            alphaAnimation.setRepeatMode(AlphaAnimation.RESTART);
            alphaAnimation.setDuration(finishDurationMillis);
            alphaAnimation.setFillBefore(false);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    BlackLog.showLogD("finishAlphaAnimation - onAnimationStart");
                    splashLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchGameAndFinish();
                        }
                    }, finishDurationMillis - 100);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BlackLog.showLogD("finishAlphaAnimation - onAnimationEnd");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    BlackLog.showLogD("finishAlphaAnimation - onAnimationRepeat");
                }
            });
            splashLayout.startAnimation(alphaAnimation);
            BlackLog.showLogD("finishAlphaAnimation - startAnimation");
        } else {
            launchGameAndFinish();
        }
    }

    /**
     * Stops the fade still running on the splash before handing off, so no listener on it runs
     * after the launch.
     */
    private void clearAnimationAndLaunchGame() {
        if (splashLayout != null) {
            splashLayout.clearAnimation();
            splashLayout.setAnimation(null);
        }

        launchGameAndFinish();
    }

    /**
     * 启动游戏主界面并结束启动画面
     */
    @SuppressLint("NewApi")
    private void launchGameAndFinish() {
        BlackLog.showLogD("finishAndLaunchGameActivity");
        try {
            Intent intent = new Intent();
            // If the configured class name cannot be resolved, startActivity throws and the catch
            // shows a toast.
            intent.setClassName(that, GameConfig.getGameMainActivity(that));
            // a tapped push's data goes on to the game activity
            intent.putExtras(that.getIntent());

            if (splashLayout != null) {
                // Reveals the game from the splash's centre, starting at zero size; this needs the
                // layout to have been measured.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(splashLayout,
                        splashLayout.getWidth() / 2, splashLayout.getHeight() / 2, 0, 0
                );
                that.startActivity(intent, options.toBundle());
            } else {
                that.startActivity(intent);
                // With no splash view to reveal from, a plain fade transition is used.
                that.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception e) {
            // Any failure shows a toast and does not crash the splash.
            BlackLog.Toast(that, "启动游戏主界面异常，请联系GM解决 Plugin~", false);
        } finally {
            // The finally block finishes the splash even when the launch failed, so after a
            // failure the user sees neither screen.
            if (splashLayout != null) {
                splashLayout.clearAnimation();
                splashLayout.setAnimation(null);
            }
            that.finish();
        }
    }

    /**
     * 取得游戏需要的权限
     */
    private String[] getRequiredPermissions() {
        // Reads a comma-separated list from config. For " a, b," the spaces are removed, one
        // trailing comma is dropped giving "a,b", a warning toast is shown because the value
        // changed, and the split yields {"a","b"}.
        String configuredPermissions = GameConfig.getGameRequestNecessaryPermissions(that);
        String[] requiredPermissions = null;

        if (!TextUtils.isEmpty(configuredPermissions)) {
            String cleanedPermissions = configuredPermissions.replace(" ", "").trim();
            // Only one trailing comma is removed.
            if (cleanedPermissions.endsWith(",")) cleanedPermissions = cleanedPermissions.substring(0, cleanedPermissions.length() - 1);
            // Compared against the raw value, so any space or trailing comma triggers the toast.
            if (!configuredPermissions.equals(cleanedPermissions)) {
                CustomLog.Toast(that, "AndroidManifesr清单中SplashActivity的GAME_REQUEST_NECESSARY_PERMISSIONS配置有误，请联系技术进行修复~", true);
            }
            requiredPermissions = cleanedPermissions.split(",");
        }

        return requiredPermissions;
    }

    /**
     * 判断是否包含权限
     */
    private static boolean hasPermissions(@NonNull Context context, @Nullable String... perms) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M, permissions are granted at install time.
            return true;
        }
        // Null permission list is fine
        if (perms != null) {
            // Return false if any permission is not granted
            for (String perm : perms) {
                // The first permission not granted ends the check.
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
