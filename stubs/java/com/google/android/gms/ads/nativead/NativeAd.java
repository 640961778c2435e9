// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach. A loaded native ad carries a placeholder headline.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    private final String mHeadline;

    public NativeAd(String headline) {
        mHeadline = headline;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
