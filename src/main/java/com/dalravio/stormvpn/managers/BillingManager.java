/*
 * Runs Google Play purchases and restores, and counts one as successful only when the app's server
 * accepts a receipt through UserManager.verify. Each buy or restore opens a new BillingClient
 * connection and runs its step once setup reports OK; a setup failure answers false to the caller.
 * The outcome of a purchase arrives in the client's purchases listener, which finds the waiting
 * caller in mBuyListener. Product ids in the subscription list are handled as subscriptions; all
 * others are handled as one-time products.
 */
package com.dalravio.stormvpn.managers;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Buys and restores through Google Play billing; a purchase counts once the server accepts its
 * receipt.
 */
public class BillingManager {

    public interface OnBillingListener {
        void onResponse(boolean success);
    }

    /**
     * Ids listed here are bought and verified as subscriptions; any other id is treated as a
     * one-time product.
     */
    private static final List<String> SUBSCRIPTIONS = Arrays.asList("com.storm.week", "com.storm.month", "com.storm.year");
    private static BillingManager mInstance;

    private BillingClient mClient;
    private OnBillingListener mBuyListener;

    public static synchronized BillingManager getInstance() {
        if (mInstance == null) {
            mInstance = new BillingManager();
        }
        return mInstance;
    }

    private void connect(Activity activity, Runnable onReady, OnBillingListener listener) {
        mClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener((result, purchases) -> {
                    // The waiting listener is taken and cleared first, so a buy is answered once,
                    // and updates arriving with no buy waiting are ignored.
                    OnBillingListener buyListener = mBuyListener;
                    mBuyListener = null;
                    if (buyListener == null) {
                        return;
                    }
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        // Receipts from a successful flow are sent to the server starting at index
                        // 0.
                        verify(purchases, 0, buyListener);
                    } else {
                        buyListener.onResponse(false);
                    }
                })
                .enablePendingPurchases()
                .build();
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    listener.onResponse(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void buy(Activity activity, String productId, OnBillingListener listener) {
        String type = SUBSCRIPTIONS.contains(productId) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        connect(activity, () -> {
            mBuyListener = listener;
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(productId).setType(type).build();
            // If the flow cannot start, the waiting listener is cleared again and the caller gets
            // false at once.
            if (mClient.launchBillingFlow(activity, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                mBuyListener = null;
                listener.onResponse(false);
            }
        }, listener);
    }

    public void restore(Activity activity, OnBillingListener listener) {
        connect(activity, () -> {
            List<Purchase> purchases = new ArrayList<>();
            for (String type : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
                // Reads the purchases Play holds for each type; a failed query adds nothing, and
                // the other type is still checked.
                Purchase.PurchasesResult result = mClient.queryPurchases(type);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
                    purchases.addAll(result.getPurchasesList());
                }
            }
            verify(purchases, 0, listener);
        }, listener);
    }

    /**
     * Sends the receipts to the server one by one; true at the first one it accepts.
     */
    private void verify(List<Purchase> purchases, int index, OnBillingListener listener) {
        // Reaching the end means no receipt was accepted, so an empty list answers false straight
        // away.
        if (index >= purchases.size()) {
            listener.onResponse(false);
            return;
        }
        Purchase purchase = purchases.get(index);
        // Pending and other non-purchased items are skipped without asking the server.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            verify(purchases, index + 1, listener);
            return;
        }
        // For example, take a pending item followed by two purchased ones, where the server
        // rejects the first. The calls then visit index 0 (skipped), 1 (rejected) and 2
        // (accepted), and answer true.
        UserManager.getInstance().verify(purchase.getPurchaseToken(), purchase.getSku(), SUBSCRIPTIONS.contains(purchase.getSku()),
                (success, responseData) -> {
                    if (success) {
                        listener.onResponse(true);
                    } else {
                        verify(purchases, index + 1, listener);
                    }
                });
    }
}
