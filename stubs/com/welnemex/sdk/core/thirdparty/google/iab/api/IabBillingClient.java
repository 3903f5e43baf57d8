// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. The billing client, backed by an in-memory Play Store shared by every client.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-memory billing client: the catalogue and owned purchases are static and shared by every
 * client under one lock, so one client's purchase shows up in another client's queries. Test
 * controls fill the catalogue, grant promo purchases, allow one paid flow and reset everything.
 * The client calls need startConnection first and answer SERVICE_UNAVAILABLE after endConnection.
 * Listeners are answered by posting to the main looper. Each purchase is built as JSON with a
 * counter order id and a random UUID token.
 */
public class IabBillingClient {

    /** Response codes of the billing service. */
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Every purchase carries this fixed signature, unlike Play Billing, where the signature is an
     * RSA signature of the purchase JSON that can be checked with the app's public key.
     */
    static final String SIGNATURE = "stand-in";

    // The Play Store on this device, shared by every client. Guarded by LOCK.
    private static final Object LOCK = new Object();
    private static final Map<String, IabSkuDetails> CATALOGUE = new LinkedHashMap<String, IabSkuDetails>();
    private static final List<IabPurchase> OWNED = new ArrayList<IabPurchase>();
    private static boolean payNext;
    private static long orderCounter;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private IabBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public IabBillingClient build() {
            return new IabBillingClient(context, listener);
        }
    }

    // ---- Test controls ----

    /** Test control: adds (or replaces) a product in the catalogue. */
    public static void addSku(String sku, String skuType, String price) {
        if (sku == null || skuType == null) {
            throw new IllegalArgumentException("sku and skuType are required");
        }
        synchronized (LOCK) {
            CATALOGUE.put(sku, new IabSkuDetails(sku, skuType, price));
        }
    }

    /**
     * Test control; only a test's own call may make the stand-in report a purchase. The next
     * billing flow (or price-change flow) is answered as paid/accepted instead of cancelled; the
     * flag is used up by that one flow.
     */
    public static void payNextPurchase() {
        synchronized (LOCK) {
            payNext = true;
        }
    }

    /**
     * Test control: records an owned in-app purchase of a catalogue SKU with no obfuscated ids,
     * as a promo-code redemption made in the Play Store app would, and returns it.
     */
    public static IabPurchase grantPromotion(String sku) {
        synchronized (LOCK) {
            IabSkuDetails details = CATALOGUE.get(sku);
            if (details == null || !SkuType.INAPP.equals(details.getType())) {
                throw new IllegalArgumentException("not an in-app SKU of the catalogue: " + sku);
            }
            IabPurchase purchase = newPurchase("", sku, false, null);
            OWNED.add(purchase);
            return purchase;
        }
    }

    /** Test control: empties the catalogue and the owned purchases and clears the flags. */
    public static void reset() {
        synchronized (LOCK) {
            CATALOGUE.clear();
            OWNED.clear();
            payNext = false;
            orderCounter = 0;
        }
    }

    // ---- Client API ----

    public boolean isReady() {
        return ready;
    }

    /**
     * This sets ready at once and always reports OK, unlike Play Billing, which binds to the Play
     * Store service asynchronously and can report an error code. onBillingServiceDisconnected is
     * never called here.
     */
    public void startConnection(final BillingSetupListener listener) {
        ready = true;
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(BillingResponse.OK);
                }
            });
        }
    }

    public void endConnection() {
        ready = false;
    }

    public IabPurchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new IabPurchase.PurchasesResult(BillingResponse.SERVICE_UNAVAILABLE, null);
        }
        List<IabPurchase> result = new ArrayList<IabPurchase>();
        synchronized (LOCK) {
            for (IabPurchase purchase : OWNED) {
                if (skuType != null && skuType.equals(typeOf(purchase.getSku()))) {
                    result.add(purchase);
                }
            }
        }
        return new IabPurchase.PurchasesResult(BillingResponse.OK, result);
    }

    public int launchBillingFlow(Activity activity, IabBillingFlowParams params, String accountId) {
        if (!ready) {
            return BillingResponse.SERVICE_UNAVAILABLE;
        }
        String sku = params == null ? null : params.getSku();
        final int answer;
        final IabPurchase purchase;
        synchronized (LOCK) {
            IabSkuDetails details = sku == null ? null : CATALOGUE.get(sku);
            if (details == null) {
                notifyPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
                return BillingResponse.ITEM_UNAVAILABLE;
            }
            boolean subs = SkuType.SUBS.equals(details.getType());
            if (!subs && findOwnedBySku(sku) != null) {
                notifyPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
            if (payNext) {
                payNext = false;
                String packageName = activity == null ? "" : activity.getPackageName();
                purchase = newPurchase(packageName, sku, subs, accountId);
                String oldSku = params.getOldSku();
                if (subs && oldSku != null && oldSku.length() > 0) {
                    Iterator<IabPurchase> it = OWNED.iterator();
                    while (it.hasNext()) {
                        IabPurchase owned = it.next();
                        if (oldSku.equals(owned.getSku()) && SkuType.SUBS.equals(typeOf(owned.getSku()))) {
                            it.remove();
                        }
                    }
                }
                OWNED.add(purchase);
                answer = BillingResponse.OK;
            } else {
                purchase = null;
                answer = BillingResponse.USER_CANCELED;
            }
        }
        notifyPurchasesUpdated(answer, purchase == null ? null : Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeListener listener) {
        final int code;
        if (!ready) {
            code = BillingResponse.SERVICE_UNAVAILABLE;
        } else {
            int found = BillingResponse.ITEM_NOT_OWNED;
            synchronized (LOCK) {
                Iterator<IabPurchase> it = OWNED.iterator();
                while (it.hasNext()) {
                    IabPurchase owned = it.next();
                    if (purchaseToken != null && purchaseToken.equals(owned.getPurchaseToken())
                            && SkuType.INAPP.equals(typeOf(owned.getSku()))) {
                        it.remove();
                        found = BillingResponse.OK;
                        break;
                    }
                }
            }
            code = found;
        }
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeResponse(code, purchaseToken);
                }
            });
        }
    }

    public void querySkuDetailsAsync(IabSkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code;
        final List<IabSkuDetails> result;
        if (!ready) {
            code = BillingResponse.SERVICE_UNAVAILABLE;
            result = null;
        } else {
            code = BillingResponse.OK;
            result = new ArrayList<IabSkuDetails>();
            List<String> skus = params == null ? null : params.getSkusList();
            String type = params == null ? null : params.getSkuType();
            if (skus != null) {
                synchronized (LOCK) {
                    for (String sku : skus) {
                        IabSkuDetails details = CATALOGUE.get(sku);
                        if (details != null && details.getType().equals(type) && !result.contains(details)) {
                            result.add(details);
                        }
                    }
                }
            }
        }
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(code, result);
                }
            });
        }
    }

    public void launchPriceChangeConfirmationFlow(Activity activity, IabPriceChangeFlowParams params,
                                                  final PriceChangeConfirmationListener listener) {
        final int code;
        if (!ready) {
            code = BillingResponse.SERVICE_UNAVAILABLE;
        } else {
            synchronized (LOCK) {
                if (payNext) {
                    payNext = false;
                    code = BillingResponse.OK;
                } else {
                    code = BillingResponse.USER_CANCELED;
                }
            }
        }
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPriceChangeConfirmationResult(code);
                }
            });
        }
    }

    // ---- Internals ----

    private void notifyPurchasesUpdated(final int responseCode, final List<IabPurchase> purchases) {
        final PurchasesUpdatedListener listener = purchasesUpdatedListener;
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(responseCode, purchases == null ? null : new ArrayList<IabPurchase>(purchases));
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Caller holds LOCK.
    private static String typeOf(String sku) {
        IabSkuDetails details = CATALOGUE.get(sku);
        return details == null ? null : details.getType();
    }

    // Caller holds LOCK.
    private static IabPurchase findOwnedBySku(String sku) {
        for (IabPurchase owned : OWNED) {
            if (sku.equals(owned.getSku())) {
                return owned;
            }
        }
        return null;
    }

    // Caller holds LOCK. A null accountId leaves the obfuscated account id out of the JSON.
    private static IabPurchase newPurchase(String packageName, String sku, boolean autoRenewing, String accountId) {
        orderCounter++;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + orderCounter);
            json.put("packageName", packageName == null ? "" : packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("autoRenewing", autoRenewing);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            return new IabPurchase(json.toString(), SIGNATURE);
        } catch (JSONException e) {
            throw new IllegalStateException("cannot build purchase JSON", e);
        }
    }
}
