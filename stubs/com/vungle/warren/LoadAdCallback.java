// Stand-in for the Vungle SDK (not rebuilt here): an ad loaded, or not.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
