// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach. A loaded rewarded ad shows a full-screen placeholder "video" with a close control; the reward
// is earned once it has played for StandInAdServer.REWARD_AFTER_MILLIS.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;

public class RewardedAd {
    private FullScreenContentCallback mCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        StandInAdServer.load(adUnitId, () -> loadCallback.onAdLoaded(new RewardedAd()), new AdLoadCallback<Void>() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        StandInAdServer.showFullScreen(activity, "Rewarded video", () -> listener.onUserEarnedReward(new RewardItem() {
        }), mCallback);
    }
}
