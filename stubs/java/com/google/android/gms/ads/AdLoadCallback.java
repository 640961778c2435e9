// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
