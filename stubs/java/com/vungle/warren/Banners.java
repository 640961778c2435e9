// Stand-in for the Vungle SDK, which this machine cannot fetch. Uninitialised, no banner loads.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public class Banners {

    public static void loadBanner(String placementId, AdConfig.AdSize adSize, LoadAdCallback callback) {
        Vungle.post(() -> callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED)));
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        return false;
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize adSize, PlayAdCallback callback) {
        return null;
    }
}
