package com.welnemex.sdk;

import android.os.Looper;

import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a callback heard (the value, the ErrorInfo, or "cancel"), and whether all on the main
 * thread.
 */
public class Heard implements ISDK.Callback<String> {
    /**
     * Values, ErrorInfos and "cancel" in the order heard; the size tells how many calls came.
     */
    public final List<Object> results = new ArrayList<>();
    public boolean onMain = true;

    private void hear(Object result) {
        // &= keeps the flag false once any call came off the main thread.
        onMain &= Looper.myLooper() == Looper.getMainLooper();
        results.add(result);
    }

    @Override public void onSuccess(String s) {
        hear(s);
    }

    @Override public void onError(ErrorInfo errorInfo) {
        hear(errorInfo);
    }

    @Override public void onCancel() {
        hear("cancel");
    }
}
