// Stand-in for the Vungle SDK, which this machine cannot fetch. Vungle's ad service cannot be reached from here, so initialisation fails with a network error
// and, uninitialised, no placement loads or plays. Answers come on the main thread.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

public class Vungle {

    public static void init(String appId, Context context, InitCallback callback) {
        post(() -> callback.onError(new VungleException(VungleException.NETWORK_ERROR)));
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED)));
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        post(() -> callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED)));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
