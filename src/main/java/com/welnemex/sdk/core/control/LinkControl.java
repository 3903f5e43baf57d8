/*
 * Static helpers that turn a link request into an Android activity launch for store pages, a
 * developer page, a Facebook page or any URL. Store and Facebook links first try a VIEW intent
 * aimed at the installed app. If the app is missing or the launch throws, they fall back to
 * openUrlInBrowser, which fires a plain ACTION_VIEW intent and reports success as a boolean. The
 * review page and the service-terms page are loaded into an in-app WebDialog instead. No state is
 * kept beyond the constant store URL prefix.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevia.tools.data.ApkUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.core.config.ServerConfig;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.Locale;

/**
 * @describe Control of behaviors when user clicks a link
 */
public class LinkControl {
    
    /**
     * Prefix of a store details page. The app's package name is appended to it to form a link, and
     * isGooglePlayUrl tests links against it.
     */
    private static String googlePlayUrl = "https://play.google.com/store/apps/details?id=";
    
    public static boolean isGooglePlayUrl(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        
        // Plain case-sensitive prefix match. The same page under another scheme such as http, or
        // another host form, returns false.
        return url.startsWith(googlePlayUrl);
    }
    
    public static boolean openAppOnGooglePlay(Activity act) {
        
        // For package com.example.game the URL is the prefix followed directly by
        // com.example.game.
        String url = googlePlayUrl + act.getPackageName();
        
        return openGooglePlayUrl(act, url);
    }
    
    public static boolean openGoogleDevPage(Activity act) {
        String googleDevUrl = GameConfig.getGoogleDevUrl();
        // No launch is attempted when the configured developer URL is null or empty.
        if (TextUtils.isEmpty(googleDevUrl)) {
            return false;
        }
        
        return openGooglePlayUrl(act, googleDevUrl);
    }
    
    public static boolean openUrlInBrowser(Activity act, String url) {
        
        BlackLog.showLogI("openLinks url = " + url);
        // Any exception from parsing or launching, such as no activity able to handle the URI, is
        // caught and printed, so callers only ever see false.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            act.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    public static void showReviewDialog(final Activity act) {
        
        String packageName = act.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        
        // The package name goes into the docId query parameter. The callback is empty, so every
        // dialog outcome is ignored.
        String url = "https://play.google.com/store/ereview?docId=" + packageName;
        ISDK.Callback<String> callback = new ISDK.Callback<String>() {
            @Override public void onCancel() {

            }
            
            @Override public void onError(ErrorInfo error) {
                
            }
            
            @Override public void onSuccess(String result) {

            }
        };
        
        WebDialog.create(act).loadUrl(url, callback).show();
    }
    
    public static boolean openFacebookUrl(Activity act, String facebookUrl) {
        
        // Null or empty links are logged and rejected before any app lookup.
        if (TextUtils.isEmpty(facebookUrl)) {
            CustomLog.showLogW("facebookUrl is Empty !");
            return false;
        }
        
        return openFacebookApp(act, facebookUrl);
    }
    
    public static boolean openGooglePlayUrl(Activity act, String url) {
        
        BlackLog.showLogI("GOOGLE_URL = " + url);
        // The explicit component sends the link straight to the store app's browser activity
        // rather than a chooser, and NEW_TASK starts it as its own task. A failed launch falls
        // back to the browser with the same URL.
        if (ApkUtils.isAvilible(act, "com.android.vending")) {
            try {
                Intent intent;
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setClassName("com.android.vending", "com.android.vending" +
                                                           ".AssetBrowserActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return openUrlInBrowser(act, url);
            }
        } else {
            return openUrlInBrowser(act, url);
        }
    }
    
    public static void showPraiseDialog(Activity act) {
        // The prompt is looked up by this string name. No callback is attached, so the user's
        // choice is not observed.
        PromptDialog.create(act).setPrompt("google_play_praise").show();
    }
    
    private static boolean openFacebookApp(Activity activity, String facebookUrl) {
        
        BlackLog.showLogI("FACEBOOK_URL = " + facebookUrl);
        
        if (ApkUtils.isAvilible(activity, "com.facebook.katana")) {
            // Picks the URI form. By default the link becomes a page path. Clients whose
            // versionCode is at or above the threshold get the facewebmodal form with the link as
            // href. If the package lookup fails, the raw link is used as the URI.
            String uriPath = "fb://page/" + facebookUrl;
            try {
                PackageInfo packageInfo = activity.getPackageManager()
                                                  .getPackageInfo("com.facebook.katana", 0);
                if (packageInfo.versionCode >= 3002850) {
                    uriPath = "fb://facewebmodal/f?href=" + facebookUrl;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                uriPath = facebookUrl;
            }
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uriPath)));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the original link is sent to the browser, not the rewritten app URI.
                return openUrlInBrowser(activity, facebookUrl);
            }
        } else {
            return openUrlInBrowser(activity, facebookUrl);
        }
    }
    
    public static void openUserServiceTerm(Activity activity, ISDK.Callback<String> callback) {
        
        String term_url = ServerConfig.getUserServiceTermUrl();
        
        if (term_url.lastIndexOf("?") >= 0) {
            term_url = term_url + "&";
        } else {
            term_url = term_url + "?";
        }
        
        term_url = term_url + ("language=" + Locale.getDefault()
                                                   .toString()
                                                   .toLowerCase());
        
        BlackLog.showLogI("openUserServiceTerm = " + term_url);
        
        WebDialog.create(activity).loadUrl(term_url, callback).show();
    }
}
