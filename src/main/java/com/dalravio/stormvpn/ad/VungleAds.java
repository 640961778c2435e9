/*
 * Serves banner, interstitial and rewarded ads through the Vungle SDK, finding each by a placement
 * id from AdConstant. The SDK is initialised in the constructor, and loads are refused until it
 * reports being initialised. A per-type status map tracks each ad: Loading while a request runs,
 * Loaded once the SDK confirms, and UnLoad after an error or when a full-screen ad starts playing.
 * The banner view is fetched at its first show and reused for later shows.
 */
package com.dalravio.stormvpn.ad;

import android.content.Context;
import android.util.Log;

import com.dalravio.stormvpn.ad.AdConstant.AdUnitStatusType;
import com.dalravio.stormvpn.ad.AdConstant.AdUnitType;
import com.dalravio.stormvpn.ad.AdConstant.ICompletedListener;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Vungle: banner, interstitial (Insert) and rewarded video. Other types are not served.
 */
public class VungleAds extends PlatformAdBase {
    private static final String TAG = "VungleAds";

    /**
     * Types without an entry read as null, which counts as neither Loaded nor Loading.
     */
    private final Map<AdUnitType, AdUnitStatusType> mStatus = new EnumMap<>(AdUnitType.class);
    private VungleBanner mBanner;

    public VungleAds(Context context) {
        // Initialises with the application context. Success needs no handling, because
        // loadAdWithType checks Vungle.isInitialized itself.
        Vungle.init(AdConstant.kVungleAppId, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(VungleException exception) {
                Log.i(TAG, "Vungle did not initialise: " + exception.getMessage());
            }
        });
    }

    private static String placementId(AdUnitType type) {
        switch (type) {
            case Banner:
                return AdConstant.kVungleBannerplacementID;
            case Insert:
                return AdConstant.kVungleInsertplacementID;
            case Video:
                return AdConstant.kVungleVideoplacementID;
            default:
                // Null marks a type without a placement, such as Native, which loadAdWithType then
                // refuses.
                return null;
        }
    }

    @Override
    public boolean isReadyWithType(AdUnitType type) {
        return mStatus.get(type) == AdUnitStatusType.Loaded;
    }

    @Override
    public void loadAdWithType(AdUnitType type, Map<String, Object> data, ICompletedListener listener) {
        String placementId = placementId(type);
        // Refused for unserved types, before the SDK is initialised, or while this type is already
        // loading.
        if (placementId == null || !Vungle.isInitialized() || mStatus.get(type) == AdUnitStatusType.Loading) {
            listener.complete(false);
            return;
        }
        mStatus.put(type, AdUnitStatusType.Loading);
        LoadAdCallback callback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                mStatus.put(type, AdUnitStatusType.Loaded);
                listener.complete(true);
            }

            @Override
            public void onError(String id, VungleException exception) {
                mStatus.put(type, AdUnitStatusType.UnLoad);
                listener.complete(false);
            }
        };
        // Banners load through the Banners API at the fixed BANNER size; full-screen types load
        // through Vungle.loadAd.
        if (type == AdUnitType.Banner) {
            Banners.loadBanner(placementId, AdConfig.AdSize.BANNER, callback);
        } else {
            Vungle.loadAd(placementId, callback);
        }
    }

    @Override
    public void showAdWithType(AdUnitType type, Map<String, Object> data, ICompletedListener listener) {
        String placementId = placementId(type);
        if (!isReadyWithType(type)) {
            listener.complete(false);
            return;
        }
        if (type == AdUnitType.Banner) {
            // The banner view is fetched only once and kept, so later shows place the same view
            // again.
            if (mBanner == null && Banners.canPlayAd(placementId, AdConfig.AdSize.BANNER)) {
                mBanner = Banners.getBanner(placementId, AdConfig.AdSize.BANNER, null);
            }
            listener.complete(placeBanner(mBanner, data));
            return;
        }
        // A Loaded status is not enough on its own; the SDK must also say the ad can play now.
        if (!Vungle.canPlayAd(placementId)) {
            listener.complete(false);
            return;
        }
        // Reset before playing, so the next show needs a fresh load.
        mStatus.put(type, AdUnitStatusType.UnLoad);
        Vungle.playAd(placementId, new AdConfig(), new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                // A video counts only when watched to the end.
                listener.complete(type != AdUnitType.Video || completed);
            }

            @Override
            public void onError(String id, VungleException exception) {
                listener.complete(false);
            }
        });
    }

    @Override
    public void hideAdWithType(AdUnitType type) {
        if (type == AdUnitType.Banner) {
            removeBanner(mBanner);
        }
    }
}
