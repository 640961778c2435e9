// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String mAdUnitId;
    private NativeAd.OnNativeAdLoadedListener mNativeListener;
    private AdListener mAdListener;

    private AdLoader(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        StandInAdServer.load(mAdUnitId, () -> {
            if (mNativeListener != null) {
                mNativeListener.onNativeAdLoaded(new NativeAd("Test ad: a plain native placeholder"));
            }
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        }, new AdLoadCallback<Void>() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public static class Builder {
        private final AdLoader mLoader;

        public Builder(Context context, String adUnitId) {
            mLoader = new AdLoader(adUnitId);
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mLoader.mNativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mLoader.mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return mLoader;
        }
    }
}
