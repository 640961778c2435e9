// Stand-in for Google Play Billing, which Google's Maven repository serves and this machine cannot
// reach.
package com.android.billingclient.api;

public final class BillingFlowParams {
    String mSku;
    String mSkuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mParams.mSkuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
