// Stand-in for Google Play Billing, which Google's Maven repository serves and this machine cannot
// reach.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
