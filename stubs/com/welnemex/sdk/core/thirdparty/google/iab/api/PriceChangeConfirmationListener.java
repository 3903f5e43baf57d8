// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. Listener for the result of a subscription price-change confirmation flow.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

public interface PriceChangeConfirmationListener {
    void onPriceChangeConfirmationResult(int responseCode);
}
