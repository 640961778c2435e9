/*
 * Loads and shows Google Mobile Ads of four kinds, banner, interstitial, rewarded and native,
 * behind the PlatformAdBase calls. Each kind has a status in an EnumMap. A load moves it from
 * UnLoad to Loading, and the SDK callback then moves it to Loaded or back to UnLoad. Showing an
 * interstitial, rewarded or native ad consumes the held ad and resets its status to UnLoad, while
 * a shown banner stays Loaded. Ad unit ids come from AdConstant; the development set is used when
 * the app is debuggable. Callers learn each outcome through the ICompletedListener.
 */
package com.dalravio.stormvpn.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.dalravio.stormvpn.ad.AdConstant.AdUnitStatusType;
import com.dalravio.stormvpn.ad.AdConstant.AdUnitType;
import com.dalravio.stormvpn.ad.AdConstant.ICompletedListener;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Google Mobile Ads: banner, interstitial (Insert), rewarded video and native ads.
 */
public class AdmobAds extends PlatformAdBase {
    private static final String TAG = "AdmobAds";

    private final Context mContext;
    /**
     * When true, every load is refused, so no ad ever becomes ready.
     */
    private final boolean mIsNoAD;
    /**
     * True when the app's debuggable flag is set; it selects the development ad unit ids.
     */
    private final boolean mDebug;
    /**
     * Status per ad type. A type that was never loaded has no entry and reads as UnLoad through
     * statusOf.
     */
    private final Map<AdUnitType, AdUnitStatusType> mStatus = new EnumMap<>(AdUnitType.class);

    private AdView mBanner;
    private InterstitialAd mInterstitial;
    private RewardedAd mRewarded;
    private NativeAd mNative;

    public AdmobAds(Context context, boolean isNoAD) {
        mContext = context;
        mIsNoAD = isNoAD;
        mDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private AdUnitStatusType statusOf(AdUnitType type) {
        AdUnitStatusType status = mStatus.get(type);
        return status == null ? AdUnitStatusType.UnLoad : status;
    }

    private String unitId(AdUnitType type) {
        // Any type not listed, such as Open, gets the open-ad id, although loadAdWithType refuses
        // Open before asking for an id.
        switch (type) {
            case Banner:
                return mDebug ? AdConstant.kGoogleDevBannerAdId : AdConstant.kGoogleDisBannerAdId;
            case Insert:
                return mDebug ? AdConstant.kGoogleDevInsertAdId : AdConstant.kGoogleDisInsertAdId;
            case Video:
                return mDebug ? AdConstant.kGoogleDevVideoAdId : AdConstant.kGoogleDisVideoAdId;
            case Native:
                return mDebug ? AdConstant.kGoogleDevNativeAdId : AdConstant.kGoogleDisNativeAdId;
            default:
                return mDebug ? AdConstant.kGoogleDevOpenAdId : AdConstant.kGoogleDisOpenAdId;
        }
    }

    @Override
    public boolean isReadyWithType(AdUnitType type) {
        return statusOf(type) == AdUnitStatusType.Loaded;
    }

    @Override
    public void loadAdWithType(AdUnitType type, Map<String, Object> data, ICompletedListener listener) {
        AdUnitStatusType status = statusOf(type);
        // Refuses when ads are off, for open ads, or while this type is already loading, so a
        // second request cannot start a parallel load.
        if (mIsNoAD || type == AdUnitType.Open || status == AdUnitStatusType.Loading) {
            listener.complete(false);
            return;
        }
        // An ad that is already held is reported ready without a new request.
        if (status == AdUnitStatusType.Loaded) {
            listener.complete(true);
            return;
        }
        // Set to Loading before the asynchronous request, so a call arriving in the meantime is
        // refused above.
        mStatus.put(type, AdUnitStatusType.Loading);
        AdRequest request = new AdRequest.Builder().build();
        switch (type) {
            case Banner: {
                AdView banner = new AdView(mContext);
                banner.setAdSize(AdSize.BANNER);
                banner.setAdUnitId(unitId(type));
                banner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The new banner is kept only once it has loaded; after a failure, mBanner
                        // keeps its earlier value.
                        mBanner = banner;
                        loaded(type, listener, true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        failed(type, listener, error);
                    }
                });
                banner.loadAd(request);
                break;
            }
            case Insert:
                InterstitialAd.load(mContext, unitId(type), request, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mInterstitial = ad;
                        loaded(type, listener, true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        failed(type, listener, error);
                    }
                });
                break;
            case Video:
                RewardedAd.load(mContext, unitId(type), request, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        mRewarded = ad;
                        loaded(type, listener, true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        failed(type, listener, error);
                    }
                });
                break;
            default:
                // Native ads load through AdLoader rather than a static load method; the ad
                // arrives in the forNativeAd lambda.
                new AdLoader.Builder(mContext, unitId(type))
                        .forNativeAd(ad -> {
                            mNative = ad;
                            loaded(type, listener, true);
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                failed(type, listener, error);
                            }
                        })
                        .build()
                        .loadAd(request);
                break;
        }
    }

    /**
     * Logs the SDK's reason and resets the type to UnLoad, so a later load can try again.
     */
    private void failed(AdUnitType type, ICompletedListener listener, LoadAdError error) {
        Log.i(TAG, type + " did not load: " + error.getMessage());
        loaded(type, listener, false);
    }

    private void loaded(AdUnitType type, ICompletedListener listener, boolean success) {
        // Either outcome leaves the Loading state, which releases the guard in loadAdWithType.
        mStatus.put(type, success ? AdUnitStatusType.Loaded : AdUnitStatusType.UnLoad);
        listener.complete(success);
    }

    @Override
    public void showAdWithType(AdUnitType type, Map<String, Object> data, ICompletedListener listener) {
        // Only a Loaded type can be shown; any other status answers false at once.
        if (!isReadyWithType(type)) {
            listener.complete(false);
            return;
        }
        // Full-screen ads are shown on an Activity; if the context is not one, this is null.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        switch (type) {
            case Banner:
                // The banner keeps its Loaded status after placing, so a later show can place the
                // same view again, for example in another container.
                listener.complete(placeBanner(mBanner, data));
                break;
            case Insert: {
                InterstitialAd ad = mInterstitial;
                // The held ad is taken out and the type reset before showing, so the next show
                // needs a fresh load.
                mInterstitial = null;
                mStatus.put(type, AdUnitStatusType.UnLoad);
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.complete(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        listener.complete(false);
                    }
                });
                ad.show(activity);
                break;
            }
            case Video: {
                RewardedAd ad = mRewarded;
                mRewarded = null;
                mStatus.put(type, AdUnitStatusType.UnLoad);
                // A one-element array lets the reward lambda set a flag that the dismiss callback
                // reads later.
                boolean[] earned = {false};
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Closing before the reward is earned counts as a failed play.
                        listener.complete(earned[0]);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        listener.complete(false);
                    }
                });
                // The reward lambda sets the flag. For example, watching until the reward is
                // earned and then closing gives true, while closing earlier gives false.
                ad.show(activity, rewardItem -> earned[0] = true);
                break;
            }
            default: {
                // Native ads need a TemplateView under "template" in data. Without one, the ad
                // stays held and Loaded for a later call.
                Object template = data == null ? null : data.get("template");
                if (!(template instanceof TemplateView)) {
                    listener.complete(false);
                    return;
                }
                ((TemplateView) template).setNativeAd(mNative);
                // The ad now belongs to the template, so the field and status are cleared for a
                // fresh load.
                mNative = null;
                mStatus.put(type, AdUnitStatusType.UnLoad);
                listener.complete(true);
                break;
            }
        }
    }

    @Override
    public void hideAdWithType(AdUnitType type) {
        // Only a banner has a view here to take away; other types are ignored.
        if (type == AdUnitType.Banner) {
            removeBanner(mBanner);
        }
    }
}
