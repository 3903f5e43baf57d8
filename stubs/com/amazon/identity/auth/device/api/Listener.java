// Stand-in for Login with Amazon (not rebuilt here): callback receiving the outcome of an asynchronous call.
package com.amazon.identity.auth.device.api;

public interface Listener<T, U> {

    void onSuccess(T result);

    void onError(U error);
}
