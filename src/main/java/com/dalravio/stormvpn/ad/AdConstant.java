/*
 * Constants for the ad layer: AdMob unit IDs in a test set and a release set, app and placement
 * IDs for Vungle, Unity and Chartboost, and the lowercase platform keys that AdHelper.setup
 * matches against its config list. It also defines the five ad formats, a three-step load state,
 * and the one-method completion callback that every asynchronous ad operation reports through.
 */
package com.dalravio.stormvpn.ad;

public class AdConstant {
    //  测试
    public static final String kGoogleDevBannerAdId = "ca-app-pub-3940256099942544/6300978111";
    public static final String kGoogleDevInsertAdId = "ca-app-pub-3940256099942544/1033173712";
    public static final String kGoogleDevVideoAdId = "ca-app-pub-3940256099942544/5224354917";
    public static final String kGoogleDevOpenAdId = "ca-app-pub-3940256099942544/3419835294";
    public static final String kGoogleDevNativeAdId = "ca-app-pub-3940256099942544/2247696110";

    //  正式
    public static final String kGoogleDisBannerAdId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static final String kGoogleDisInsertAdId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String kGoogleDisVideoAdId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    public static final String kGoogleDisOpenAdId = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";
    public static final String kGoogleDisNativeAdId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    public static final String kVungleAppId = "YOUR_VUNGLE_APP_ID";
    public static final String kVungleBannerplacementID = "YOUR_VUNGLE_BANNER_PLACEMENT_ID";
    public static final String kVungleInsertplacementID = "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID";
    public static final String kVungleVideoplacementID = "YOUR_VUNGLE_VIDEO_PLACEMENT_ID";

    public static final String kUnityGameId = "YOUR_UNITY_GAME_ID";
    public static final String kUnityBannerID = "Banner_Android";
    public static final String kUnityRewardedID = "Rewarded_Android";
    public static final String kUnityInterstitialID = "Interstitial_Android";

    public static final String kChartboostAppId = "YOUR_CHARTBOOST_APP_ID";
    public static final String kChartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    /**
     * AdHelper.setup compares config entries with these keys ignoring case, so "AdMob" also
     * matches the admob key.
     */
    public static final String Platform_Admob = "admob";
    public static final String Platform_Unity = "unity";
    public static final String Platform_Vungle = "vungle";
    public static final String Platform_Chartboost = "chartboost";

    /**
     * The format requested from each platform; Insert is the interstitial slot and Video the
     * rewarded slot, going by the unit IDs above.
     */
    public enum AdUnitType {
        Banner,
        Insert,
        Video,
        Open,
        Native
    }

    /**
     * Load state: UnLoad, then Loading while a request is in flight, then Loaded once an ad is
     * available.
     */
    public enum AdUnitStatusType {
        UnLoad,
        Loading,
        Loaded
    }

    /**
     * Receives true when an operation succeeded and false when it failed or no platform could
     * serve it.
     */
    public interface ICompletedListener {
        public void complete(boolean result);
    }
}
