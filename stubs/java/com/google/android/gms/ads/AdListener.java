// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
