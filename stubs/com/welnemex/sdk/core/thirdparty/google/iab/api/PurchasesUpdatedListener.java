// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. Listener for the outcome of a billing flow.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<IabPurchase> purchases);
}
