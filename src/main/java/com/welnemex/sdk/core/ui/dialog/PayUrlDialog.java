/*
 * Shows an order's web pay page in a full-screen WebView and turns the page's JavaScript calls
 * into the game's callback. setup must run before the page can call in, because the bridge reads
 * the order and the callback that setup stores. On a success the dialog is dismissed and the game
 * gets the order as JSON. On a close the dialog is cancelled, and the cancel listener reports
 * onCancel.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.type.PayType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web pay page of an order. The page reports through the JavaScript interface named by
 * IConfig: paid (the game gets JSON with pay_type "web") or closed (a cancel).
 */
public class PayUrlDialog extends Dialog {
    private final Activity activity;
    private final WebView webView;
    private IabOrderInfo order;
    private ISDK.Callback<String> callback;

    /**
     * What the page may call.
     */
    public class PayBridge {
        @JavascriptInterface
        public void onPaySuccess() {
            // Bridge methods run on a WebView background thread, not the UI thread, so dismissing
            // and calling back are posted to the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dismiss, unlike cancel, does not fire the cancel listener, so a paid order
                    // is not also reported as cancelled.
                    dismiss();
                    try {
                        // org.json drops a key whose value is null, so an order with no ext data
                        // gives JSON without ext_data.
                        callback.onSuccess(new JSONObject().put("pay_type", PayType.WEB).put("cp_trade_sn", order.cpTradeSn)
                                .put("ext_data", order.extData).put("goods_id", order.goodsId).toString());
                    } catch (JSONException e) {
                        // A JSON failure still ends the flow, with error code -1 and the exception
                        // text, after the dialog is already gone.
                        callback.onError(new ErrorInfo(-1, e.toString()));
                    }
                }
            });
        }

        @JavascriptInterface
        public void onPayClose() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // cancel fires the listener set in the constructor, which calls
                    // callback.onCancel; the back key takes the same path.
                    cancel();
                }
            });
        }
    }

    private PayUrlDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's navigation inside this WebView instead of handing
        // links to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The expose name is read from IConfig once, here, so it must be set before create is
        // called.
        webView.addJavascriptInterface(new PayBridge(), IConfig.getSdkWebJSInterfaceExposeName());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }

    public static PayUrlDialog create(Activity activity) {
        return new PayUrlDialog(activity);
    }

    public PayUrlDialog setup(IabOrderInfo order, String url, ISDK.Callback<String> callback) {
        this.order = order;
        this.callback = callback;
        // Returns this so the caller can chain show().
        webView.loadUrl(url);
        return this;
    }
}
