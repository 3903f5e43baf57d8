/*
 * Shows a web page in a full-screen WebView and reports page loads, main-frame load errors and the
 * user's cancel to the callback that loadUrl stores; every report is skipped when that callback is
 * null.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * A web page over the game. The callback (may be null) hears the page loaded, its error, or the
 * user closing the dialog.
 */
public class WebDialog extends Dialog {
    private final WebView webView;
    private ISDK.Callback<String> callback;

    private WebDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of sub-resources such as images or scripts are ignored; only a failure of
                // the page itself reaches onError.
                if (callback != null && request.isForMainFrame()) {
                    // The description is a CharSequence; String.valueOf turns a null one into the
                    // text "null".
                    callback.onError(new ErrorInfo(error.getErrorCode(), String.valueOf(error.getDescription())));
                }
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key cancels the dialog and reaches onCancel; a plain dismiss does not.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public static WebDialog create(Activity activity) {
        return new WebDialog(activity);
    }

    public WebDialog loadUrl(String url, ISDK.Callback<String> callback) {
        // The callback is stored before loading so the first page events reach it.
        this.callback = callback;
        webView.loadUrl(url);
        return this;
    }
}
