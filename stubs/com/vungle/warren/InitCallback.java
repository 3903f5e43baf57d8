// Stand-in for the Vungle SDK (not rebuilt here): the end of its start.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
