// Stand-in for Google Play Billing, which Google's Maven repository serves and this machine cannot
// reach. No store can be reached here, so it answers unpaid: a purchase flow ends cancelled by the user
// and the store holds nothing, unless a test marks a product bought with markBoughtForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    /** Products a test has marked bought, with their type. */
    private static final Map<String, String> sBoughtForTest = new HashMap<>();

    public static void markBoughtForTest(String sku, String skuType) {
        sBoughtForTest.put(sku, skuType);
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Does nothing, and build does not require it, where the library's build throws when
         * pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports OK on the main looper and never calls onBillingServiceDisconnected.
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady || params.mSku == null || params.mSkuType == null) {
            // The library answers SERVICE_DISCONNECTED when not ready, not DEVELOPER_ERROR.
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        mHandler.post(() -> {
            if (params.mSkuType.equals(sBoughtForTest.get(params.mSku))) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(params.mSku, UUID.randomUUID().toString()));
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            } else {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!mReady) {
            // The library answers SERVICE_DISCONNECTED here instead of ERROR.
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.ERROR), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, String> bought : sBoughtForTest.entrySet()) {
            if (bought.getValue().equals(skuType)) {
                purchases.add(new Purchase(bought.getKey(), UUID.nameUUIDFromBytes(bought.getKey().getBytes()).toString()));
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }
}
