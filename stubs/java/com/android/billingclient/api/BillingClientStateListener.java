// Stand-in for Google Play Billing, which Google's Maven repository serves and this machine cannot
// reach.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
