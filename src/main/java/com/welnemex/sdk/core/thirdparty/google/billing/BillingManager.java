/*
 * Keeps one shared billing client and a queue of tasks that run once the client is connected. The
 * list of owned in-app purchases is replaced on each successful sync. whenReady queues a task and
 * connects if needed. runWhenReady drains the queue, either at once when the client is already
 * ready or when setup finishes. Callers in this package use the queue to query and consume through
 * the client, and they read the last synced purchases split into promotions and paid ones.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingSetupListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's long-lived billing client and the in-app purchases it last synced: those with no
 * account or profile id are promotions (redeemed in the Play Store), the others were paid through
 * the SDK and wait for delivery until they are consumed.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";
    private static BillingManager instance;

    /**
     * Replaced by init whenever it is null or not ready, so callers should fetch it again with
     * getBillingClient instead of keeping an old one.
     */
    private IabBillingClient client;
    /**
     * Tasks wait here, in insertion order, until a connected client can run them.
     */
    private final List<Runnable> whenReady = new ArrayList<>();
    /**
     * Starts empty and is replaced only by a successful sync, so until the first sync both the
     * promotion and paid lists are empty.
     */
    private List<IabPurchase> purchases = new ArrayList<>();

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Connects the client (at once usable when the service is there).
     */
    public synchronized void init(Context context) {
        // A ready client is kept. A client that is missing or not ready is rebuilt and reconnected
        // on each call.
        if (client != null && client.isReady()) {
            return;
        }
        // The update listener only logs. Purchase results reach the SDK through other paths.
        client = IabBillingClient.newBuilder(context.getApplicationContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, List<IabPurchase> purchases) {
                        BlackLog.showLogD(TAG, "onPurchasesUpdated -> " + responseCode);
                    }
                }).build();
        client.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                BlackLog.showLogD(TAG, "onBillingSetupFinished -> " + responseCode);
                // Setup finishing with any response code triggers a drain, but runWhenReady runs
                // nothing unless the client reports ready. After a failed setup, the tasks stay
                // queued until a later whenReady call connects.
                runWhenReady();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only logs. Queued tasks wait until the next whenReady or init call
                // reconnects.
                BlackLog.showLogW(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Runs the task once the client is connected, in the order asked.
     */
    synchronized void whenReady(Context context, Runnable task) {
        // The task is queued before connecting, so it runs either below, when the client is
        // already ready, or later from the setup callback.
        whenReady.add(task);
        init(context);
        if (client.isReady()) {
            runWhenReady();
        }
    }

    private void runWhenReady() {
        List<Runnable> tasks;
        // Copying and clearing under the lock makes each task run exactly once, even when the
        // setup callback and whenReady drain at the same time.
        synchronized (this) {
            if (client == null || !client.isReady()) {
                return;
            }
            tasks = new ArrayList<>(whenReady);
            whenReady.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Reads the owned in-app purchases again.
     */
    public void syncPurchases(Context context) {
        whenReady(context, new Runnable() {
            @Override
            public void run() {
                IabPurchase.PurchasesResult result = client.queryPurchases(IabBillingClient.SkuType.INAPP);
                // On a failed query, or one with no list, the previous purchases are kept instead
                // of being emptied.
                if (result.getResponseCode() == IabBillingClient.BillingResponse.OK && result.getPurchasesList() != null) {
                    purchases = result.getPurchasesList();
                }
                BlackLog.showLogD(TAG, "syncPurchases -> " + purchases.size());
            }
        });
    }

    public IabBillingClient getBillingClient() {
        return client;
    }

    /**
     * A new list is built on each call, so callers may change it freely.
     */
    public List<IabPurchase> getPromotionPurchases() {
        List<IabPurchase> promotions = new ArrayList<>();
        for (IabPurchase purchase : purchases) {
            if (isPromotion(purchase)) {
                promotions.add(purchase);
            }
        }
        return promotions;
    }

    List<IabPurchase> getPaidPurchases() {
        // removeAll compares with IabPurchase equality, so every purchase equal to a promotion is
        // removed, and the rest are the paid purchases.
        List<IabPurchase> paid = new ArrayList<>(purchases);
        paid.removeAll(getPromotionPurchases());
        return paid;
    }

    private static boolean isPromotion(IabPurchase purchase) {
        // A purchase is a promotion only when both ids are empty. Purchases started through the
        // SDK carry at least one of them. Both getters must return non-null text.
        return purchase.getObfuscatedAccountId().isEmpty() && purchase.getObfuscatedProfileId().isEmpty();
    }
}
