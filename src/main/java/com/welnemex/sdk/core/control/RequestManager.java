/*
 * Sends form-encoded POST requests through one shared OkHttpClient and reports each outcome to an
 * ISDK.Callback on the main thread. Both request overloads go through doRequest, which reads the
 * URL and encoded parameters from the entity. sendRequest then builds the call, registers it in
 * the calls list, optionally shows a LoadingView keyed by that call, and enqueues it. Every
 * completion path posts a task to the main-looper handler that invokes the callback and then
 * removeCall, which drops the call and dismisses its dialog. A call can be cancelled through
 * cancel() or by cancelling its loading dialog.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.ui.widget.LoadingView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

/**
 * 网络请求处理类
 */
public class RequestManager {
    private static final String TAG = "RequestControl";
    /**
     * Created lazily by getInstance; all callers share one client, call list and dialog map.
     */
    private static RequestManager instance;
    /**
     * Bound to the main looper so that callbacks and removeCall run on the UI thread, not on
     * OkHttp's worker threads.
     */
    private Handler handler;
    private OkHttpClient client;
    /**
     * Calls that have been started and not yet cleaned up; cancel() searches this list.
     */
    private ArrayList<Call> calls;
    /**
     * Loading dialog per call, filled only for requests made through the Activity overload.
     */
    private HashMap<Call, LoadingView> loadingViews;

    private RequestManager() {
        handler = new Handler(Looper.getMainLooper());
        client = new OkHttpClient();
        calls = new ArrayList<>();
        loadingViews = new HashMap<>();
    }

    /**
     * Skips a call that is already present, so the list never holds duplicates.
     */
    private void addCall(Call call) {
        if (calls == null) {
            calls = new ArrayList<>();
        }
        if (!calls.contains(call)) {
            calls.add(call);
        }
    }

    /**
     * Hides the dialog if it is still visible, then drops the map entry so the finished call no
     * longer references it.
     */
    private void dismissLoading(Call call) {
        if (loadingViews != null && loadingViews.size() > 0) {
            Dialog loadingView = loadingViews.get(call);
            if (loadingView != null && loadingView.isShowing()) {
                loadingView.dismiss();
            }
            loadingViews.remove(call);
        }
    }

    /**
     * Final cleanup step for each finished, failed or cancelled call.
     */
    private void removeCall(Call call) {
        if (calls != null) {
            calls.remove(call);

            dismissLoading(call);
        }
    }

    /**
     * 获取本类实例
     *
     * @return 本类实例对象
     */
    public static RequestManager getInstance() {
        // Double-checked so the lock is taken only while the instance is still missing.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求服务器
     *
     * @param request 接口请求参数实体类
     * @param callback 回调接口
     */
    public Call request(BaseEntity.Request request, ISDK.Callback<String> callback) {
        // No Activity is passed, so no loading dialog is shown.
        return doRequest(null, false, request, callback);
    }

    /**
     * 有loading框的网络请求
     *
     * @param context 上下文目标Activity
     * @param request 接口请求参数实体类
     * @param callback 回调接口
     */
    public Call request(Activity context, BaseEntity.Request request, ISDK.Callback<String> callback) {
        // The given Activity hosts a loading dialog that the user can cancel to abort the request.
        return doRequest(context, true, request, callback);
    }

    /**
     * 取消某个请求
     *
     * @param call 对应的请求
     */
    public void cancel(Call call) {
        // Cancels only the first equal entry and leaves it in the list; OkHttp reports a cancelled
        // enqueued call through onFailure, whose posted task removes it.
        if (this.calls != null && this.calls.size() > 0) {
            ListIterator<Call> iterator = this.calls.listIterator();
            while (iterator.hasNext()) {
                Call queued = iterator.next();
                if (queued != null && queued.equals(call)) {
                    if (!queued.isCanceled()) {
                        queued.cancel();
                    }
                    break;
                }
            }
        }
    }

    private Call doRequest(Activity context, boolean showLoading,
                           BaseEntity.Request request, final ISDK.Callback<String> callback) {
        // 请求地址
        final String requestUrl = request.getRequestUrl();
        // The encoded form becomes the request body; the raw form is only logged.
        final String requestParams = request.getEncodedRequestParams();
        String rawParams = request.getRawRequestParams();
        BlackLog.showLogD(TAG, "requestUrl : " + requestUrl);
        BlackLog.showLogD(TAG, "requestParams : " + rawParams);

        return sendRequest(context, showLoading, requestUrl, requestParams, callback);
    }

    private Call sendRequest(Activity context, final boolean showLoading,
                             final String requestUrl, final String requestParams, final ISDK.Callback<String> callback) {
        // Body with a fixed form-urlencoded content type whose bytes come from the encoded
        // parameter string.
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(requestParams.getBytes());
            }
        };
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody).build();
        final Call call = client.newCall(request);

        // Registered before enqueue so that cancel() and the dialog can reach the call before any
        // response arrives.
        addCall(call);
        if (showLoading) {
            showLoading(context, call);
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Guards against a null exception so the log line and the error message always
                // have text.
                final String errorMessage = e == null ? "UnknownError" : e.getMessage();
                BlackLog.showLogE(TAG, "onResponse Error(" + errorMessage + ") : " + requestUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Transport failures and non-200 statuses both use -1019; only the
                            // message tells them apart.
                            ErrorInfo info = new ErrorInfo(-1019, errorMessage);
                            callback.onError(info);
                        }
                        removeCall(call);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final String responseBody;

                // Only status 200 counts as success; a 204 or 201 takes the error path, with its
                // code in the message.
                if (response.code() == 200) {
                    BlackLog.showLogI(TAG, "onResponse Code(" + response.code() + ") : " + requestUrl);
                    ResponseBody body = response.body();
                    // The body is read here on the background thread because string() blocks and
                    // consumes the stream; only the resulting string is posted.
                    responseBody = body == null ? null : body.string();
                    BlackLog.showLogI(TAG, "onResponse body : [" + responseBody + "]");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // A missing or zero-length body is reported as EMPTY_RESPONSE
                                // rather than passed to onSuccess.
                                if (TextUtils.isEmpty(responseBody)) {
                                    callback.onError(ErrorCodes.EMPTY_RESPONSE);
                                } else {
                                    callback.onSuccess(responseBody);
                                }
                            }
                            removeCall(call);
                        }
                    });
                } else {
                    BlackLog.showLogE(TAG, "onResponse Code(" + response.code() + ") : " + requestUrl);
                    // The body is never read on this path, so closing releases the connection.
                    response.close();
                    final ErrorInfo info = new ErrorInfo(-1019,
                            "{ code: " + response.code() + ", message: '" + response.message() + "'");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(info);
                            }
                            removeCall(call);
                        }
                    });
                }
            }
        });
        BlackLog.showLogD(TAG, "doRequest execute");

        // The result arrives later through the callback; the returned Call is the handle for
        // cancel().
        return call;
    }

    private void showLoading(Activity context, final Call call) {
        if (loadingViews == null) {
            loadingViews = new HashMap<>();
        }

        LoadingView dialog = null;
        // If a dialog already exists for this call, dialog stays null and nothing is shown again.
        if (!loadingViews.containsKey(call)) {
            dialog = new LoadingView(context, true);
            // cancelling the loading dialog also cancels its request
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (call != null) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        // Removes the call and dismisses the dialog at once; the onFailure caused
                        // by the cancellation later calls removeCall again and finds nothing left.
                        removeCall(call);
                    }
                }
            });
            loadingViews.put(call, dialog);
        }

        // Shown only when LoadingView reports that it can be shown.
        if (dialog != null && dialog.canShow()) {
            dialog.show();
        }
    }
}
