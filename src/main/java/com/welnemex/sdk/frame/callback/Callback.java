package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The SDK's result contract: success with a value, an error, or the user's cancel.
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onError(ErrorInfo errorInfo);

    /**
     * A cancel is reported on its own, with no ErrorInfo.
     */
    void onCancel();
}
