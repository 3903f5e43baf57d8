/*
 * Builds a fixed, ordered list of activity descriptions, each holding the attributes an Android
 * manifest activity entry declares: class name, config changes, theme, orientation, launch mode,
 * soft input mode and exported flag. The constructor adds the SDK's splash and basic screens plus
 * entries for sign-in, sharing and ad libraries, using chained setters on the nested Activity
 * class. Two themes and the WeChat entry's name are resolved at run time from the context or
 * resource lookups; everything else is fixed. The list lives in a static field that getList
 * returns.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.ixbevia.tools.res.ResIdUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.BasicAcivity;
import com.welnemex.sdk.component.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityList {
    /**
     * Static, so each new ActivityList replaces it, and getList on any instance returns the most
     * recently built list; it stays null until a constructor runs.
     */
    private static List<Activity> activities;

    public ActivityList(Context context) {
        activities = new ArrayList<>();

        // Only this entry sets an orientation, landscape following the sensor; every other entry
        // keeps SCREEN_ORIENTATION_UNSPECIFIED. Its six config flags leave keyboard, navigation,
        // layout, size and orientation changes to the activity instead of recreating it.
        Activity splash = new Activity(SplashActivity.class.getName())
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_NAVIGATION, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .setTheme(R.style.Theme_AppCompat_NoActionBar_Fullscreen)
                .setExported(true);
        activities.add(splash);

        // Same six config flags as the splash entry, but no fixed orientation and a translucent
        // full-screen theme.
        Activity basic = new Activity(BasicAcivity.class.getName())
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_NAVIGATION, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION)
                .setTheme(R.style.Theme_AppCompat_NoActionBar_Translucent_Fullscreen)
                .setExported(true);
        activities.add(basic);

        // The explicit false equals the field's default; the sign-in hub entry below gets the same
        // value implicitly.
        Activity googleApiActivity = new Activity("com.google.android.gms.common.api.GoogleApiActivity")
                .setExported(false)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(googleApiActivity);

        Activity googleSignInHubActivity = new Activity("com.google.android.gms.auth.api.signin.internal.SignInHubActivity")
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(googleSignInHubActivity);

        // The theme id comes from a lookup by style name through a ResIdUtils built for the
        // Facebook package, not from a compiled R field, so it is resolved at run time.
        ResIdUtils facebookRes = new ResIdUtils("com.facebook");
        int facebookLoginTheme = facebookRes.getStyleResIDByResName("com_facebook_activity_theme");
        Activity facebookActivity = new Activity("com.facebook.FacebookActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION)
                .setTheme(facebookLoginTheme);
        activities.add(facebookActivity);

        // No setters are called, so this entry keeps every default: theme 0, launch mode 0
        // (standard), config changes 0, unspecified orientation and not exported.
        Activity facebookCustomTabMainActivity = new Activity("com.facebook.CustomTabMainActivity");
        activities.add(facebookCustomTabMainActivity);

        Activity facebookCustomTabActivity = new Activity("com.facebook.CustomTabActivity")
                .setExported(true);
        activities.add(facebookCustomTabActivity);

        // Two flags only: CONFIG_ORIENTATION (0x80) plus CONFIG_SCREEN_SIZE (0x400) gives a mask
        // of 0x480.
        Activity twitterOAuthActivity = new Activity("com.twitter.sdk.android.core.identity.OAuthActivity")
                .setConfigChanges(ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SCREEN_SIZE)
                .setExported(false);
        activities.add(twitterOAuthActivity);

        // Soft input flags are combined with a bitwise OR here, while setConfigChanges adds its
        // flags; both give the same mask as long as each flag is a distinct bit.
        Activity twitterComposerActivity = new Activity("com.twitter.sdk.android.tweetcomposer.ComposerActivity")
                .setExported(false)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activities.add(twitterComposerActivity);

        // Looked up once and shared by the player and gallery entries that follow.
        ResIdUtils twitterMediaRes = new ResIdUtils("com.twitter.sdk.android");
        int mediaTheme = twitterMediaRes.getStyleResIDByResName("MediaTheme");
        Activity twitterVideoPlayerActivity = new Activity("com.twitter.sdk.android.tweetui.PlayerActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SCREEN_SIZE)
                .setTheme(mediaTheme);
        activities.add(twitterVideoPlayerActivity);

        Activity twitterGalleryActivity = new Activity("com.twitter.sdk.android.tweetui.GalleryActivity")
                .setTheme(mediaTheme);
        activities.add(twitterGalleryActivity);

        // The class name follows the host app's package, so for a package com.example.game the
        // entry is com.example.game.wxapi.WXEntryActivity.
        Activity wechatActivity = new Activity(context.getPackageName() + ".wxapi.WXEntryActivity")
                .setExported(true);
        activities.add(wechatActivity);

        // This entry and the next share the same three config flags and the same translucent
        // theme.
        Activity facebookADActivity = new Activity("com.facebook.ads.AudienceNetworkActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(facebookADActivity);

        Activity facebookADRemote = new Activity("com.facebook.ads.internal.ipc.RemoteANActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(facebookADRemote);

        // Declares thirteen config flags, so nearly every configuration change is left to the
        // activity; all four Unity entries share this mask and differ only in an opaque or
        // translucent theme.
        Activity unityADAdUnitActivity = new Activity("com.unity3d.services.ads.adunit.AdUnitActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, ActivityInfo.CONFIG_TOUCHSCREEN, ActivityInfo.CONFIG_FONT_SCALE, ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC, ActivityInfo.CONFIG_MCC, ActivityInfo.CONFIG_NAVIGATION)
                .setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activities.add(unityADAdUnitActivity);

        Activity unityADAdUnitTransparentActivity = new Activity("com.unity3d.services.ads.adunit.AdUnitTransparentActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, ActivityInfo.CONFIG_TOUCHSCREEN, ActivityInfo.CONFIG_FONT_SCALE, ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC, ActivityInfo.CONFIG_MCC, ActivityInfo.CONFIG_NAVIGATION)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        activities.add(unityADAdUnitTransparentActivity);

        Activity unityADAdUnitTransparentSoftwareActivity = new Activity("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, ActivityInfo.CONFIG_TOUCHSCREEN, ActivityInfo.CONFIG_FONT_SCALE, ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC, ActivityInfo.CONFIG_MCC, ActivityInfo.CONFIG_NAVIGATION)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        activities.add(unityADAdUnitTransparentSoftwareActivity);

        Activity unityADAdUnitSoftwareActivity = new Activity("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, ActivityInfo.CONFIG_TOUCHSCREEN, ActivityInfo.CONFIG_FONT_SCALE, ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC, ActivityInfo.CONFIG_MCC, ActivityInfo.CONFIG_NAVIGATION)
                .setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activities.add(unityADAdUnitSoftwareActivity);

        // The three Vungle entries use single-top launch and the same five flags and differ only
        // in theme; the web view entry sets none, which leaves theme 0.
        Activity vungleActivity = new Activity("com.vungle.warren.ui.VungleActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE)
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TOP)
                .setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activities.add(vungleActivity);

        Activity vungleFlexViewActivity = new Activity("com.vungle.warren.ui.VungleFlexViewActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE)
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TOP)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(vungleFlexViewActivity);

        Activity vungleWebViewActivity = new Activity("com.vungle.warren.ui.VungleWebViewActivity")
                .setConfigChanges(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE)
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TOP);
        activities.add(vungleWebViewActivity);

        // Combines a no-display theme, single-task launch mode and the exported flag.
        Activity amazonActivity = new Activity("com.amazon.identity.auth.device.workflow.WorkflowActivity")
                .setTheme(android.R.style.Theme_NoDisplay)
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TASK)
                .setExported(true);
        activities.add(amazonActivity);

    }

    /**
     * Returns the static list itself, so a change a caller makes to it is seen by every later
     * caller.
     */
    public List<Activity> getList() {
        return activities;
    }

    /**
     * Holder for one entry, with package-private fields; each setter returns this so calls can
     * chain.
     */
    public static class Activity {
        String name;
        int configChanges;
        int launchMode;
        int theme;
        int softInputMode;
        /**
         * These defaults hold only when a constructor leaves the field unset; the other int fields
         * start at 0.
         */
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        boolean exported = false;

        /**
         * Copies the matching fields from a platform ActivityInfo; given null, name stays null and
         * every field keeps its default.
         */
        public Activity(ActivityInfo activityInfo) {
            if (activityInfo != null) {
                name = activityInfo.name;
                screenOrientation = activityInfo.screenOrientation;
                configChanges = activityInfo.configChanges;
                exported = activityInfo.exported;
                theme = activityInfo.theme;
                launchMode = activityInfo.launchMode;
                softInputMode = activityInfo.softInputMode;
            }
        }

        public Activity(String name, int screenOrientation, int configChanges, boolean exported, int theme, int launchMode, int softInputMode) {
            this.name = name;
            this.screenOrientation = screenOrientation;
            this.configChanges = configChanges;
            this.exported = exported;
            this.theme = theme;
            this.launchMode = launchMode;
            this.softInputMode = softInputMode;
        }

        /**
         * Starts from the defaults; the setters fill in the rest.
         */
        public Activity(String name) {
            this.name = name;
        }

        public Activity setScreenOrientation(int orientation) {
            this.screenOrientation = orientation;
            return this;
        }

        public Activity setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Replaces any earlier mask with the sum of the flags, which equals a bitwise OR only
         * while each flag is a distinct bit passed once; a flag listed twice is added twice and
         * carries into another bit. For example, CONFIG_KEYBOARD (0x10) plus
         * CONFIG_KEYBOARD_HIDDEN (0x20) gives 0x30, and no arguments give 0.
         */
        public Activity setConfigChanges(int... values) {
            configChanges = 0;
            for (int i = 0; i < values.length; i++) {
                configChanges += values[i];
            }
            return this;
        }

        public Activity setExported(boolean exported) {
            this.exported = exported;
            return this;
        }

        public Activity setLaunchMode(int launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public Activity setSoftInputMode(int softInputMode) {
            this.softInputMode = softInputMode;
            return this;
        }

    }
}
