/*
 * Process-wide singleton that fronts several ad platforms as one ordered fallback chain. setup
 * builds the platform list from a config list, in config order. Each ready, load or show request
 * copies that list, then tries one platform at a time and removes it from the copy. The result is
 * the first success, or false once the copy is empty. hideAdWithType instead goes to every
 * platform. setup must run before the other methods; until then the list is empty, load and show
 * report false, and isReadyWithType returns false.
 */
package com.dalravio.stormvpn.ad;

import android.content.Context;

import com.dalravio.stormvpn.ad.AdConstant.AdUnitType;
import com.dalravio.stormvpn.ad.AdConstant.ICompletedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dalravio.stormvpn.ad.AdConstant.Platform_Admob;
import static com.dalravio.stormvpn.ad.AdConstant.Platform_Unity;
import static com.dalravio.stormvpn.ad.AdConstant.Platform_Vungle;

public class AdHelper {
    /**
     * Created lazily on the first getInstance and kept for the life of the process.
     */
    private static AdHelper mInstance = null;

    /**
     * List order is the fallback priority: the first entry is tried first for every request.
     */
    private List<PlatformAdBase> mAds;
    /**
     * Device IDs for which AdmobAds is built with isNoAD set to true.
     */
    private String[] blackList = {"FA8863EE36BB362F301356AC88DEEEE429C29EA7GCEUIPVEAATD", "A4FA0E75ECF2F97565E8D17DAA23229847CBCEEAGCEUIPVEAATD"};
    private static final String TAG = "AdHelper";

    private AdHelper() {
        mAds = new ArrayList<PlatformAdBase>();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static AdHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AdHelper();
        }

        return mInstance;
    }

    /**
     * Each call replaces mAds, so a recreated home screen's platforms hold the new context. A null
     * or empty list falls back to AdMob alone. Entries are matched ignoring case, and unknown ones
     * add nothing.
     */
    public void setup(Context context, String deviceID, List<String> configList) {
        mAds.clear();

        // Exact, case-sensitive match of the whole ID; a null deviceID matches nothing and gives
        // false.
        boolean isNoAD = Arrays.asList(blackList).contains(deviceID);

        if (configList == null || configList.size() == 0) {
            mAds.add(new AdmobAds(context, isNoAD));
        } else {
            // Entries must be non-null; equalsIgnoreCase on a null entry throws a
            // NullPointerException.
            for (String strType : configList) {
                if (strType.equalsIgnoreCase(Platform_Admob)) {
                    mAds.add(new AdmobAds(context, isNoAD));
                } else if (strType.equalsIgnoreCase(Platform_Unity)) {
                } else if (strType.equalsIgnoreCase(Platform_Vungle)) {
                    mAds.add(new VungleAds(context));
                } else {
                    continue;
                }
            }
        }
    }

    public boolean isReadyWithType(AdUnitType type) {
        if (mAds.size() == 0) {
            return false;
        }

        // A copy is needed because the strategy methods remove platforms as they try them; passing
        // mAds directly would empty it.
        List<PlatformAdBase> allAds = new ArrayList<PlatformAdBase>();
        allAds.addAll(mAds);

        return isReadyWithStrategys(allAds, type);
    }

    public void loadAdWithType(AdUnitType type, Map<String, Object> data, final ICompletedListener listener) {
        if (mAds.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        List<PlatformAdBase> allAds = new ArrayList<PlatformAdBase>();
        allAds.addAll(mAds);

        loadAdWithStrategys(allAds, type, data, listener);
    }

    public void showAdWithType(AdUnitType type, Map<String, Object> data, final ICompletedListener listener) {
        if (mAds.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        List<PlatformAdBase> allAds = new ArrayList<PlatformAdBase>();
        allAds.addAll(mAds);

        showAdWithStrategys(allAds, type, data, listener);
    }

    public void hideAdWithType(AdUnitType type) {

        // Every platform is told to hide, whether or not it showed the ad.
        for (PlatformAdBase adPlatform : this.mAds) {
            adPlatform.hideAdWithType(type);
        }
    }

    private boolean isReadyWithStrategys(List<PlatformAdBase> adPlatforms, AdUnitType type) {

        if (adPlatforms.size() == 0) {
            return false;
        }

        // Checks the head and recurses on the rest. For example, with [AdMob, Vungle], if AdMob is
        // not ready Vungle is checked; if neither is, the empty list returns false.
        PlatformAdBase current = adPlatforms.remove(0);

        if (!current.isReadyWithType(type)) {
            return this.isReadyWithStrategys(adPlatforms, type);
        } else {
            return true;
        }
    }

    private void loadAdWithStrategys(List<PlatformAdBase> adPlatforms, final AdUnitType type, final Map<String, Object> data, final ICompletedListener listener) {
        if (adPlatforms.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        // Final copy of the reference so the anonymous callback can pass the shrinking list to the
        // next attempt.
        final List<PlatformAdBase> ads = adPlatforms;
        PlatformAdBase current = ads.remove(0);

        // The next platform is tried only from inside this callback, so attempts run one after
        // another, never in parallel. For example, with [AdMob, Vungle], an AdMob failure leads to
        // Vungle; a Vungle success gives complete(true), and a second failure empties the list and
        // gives complete(false).
        current.loadAdWithType(type, data, new ICompletedListener() {
            @Override
            public void complete(boolean result) {
                if (!result) {
                    loadAdWithStrategys(ads, type, data, listener);
                } else {
                    if (listener != null) {
                        listener.complete(true);
                    }
                }
            }
        });
    }

    private void showAdWithStrategys(List<PlatformAdBase> adPlatforms, final AdUnitType type, final Map<String, Object> data, final ICompletedListener listener) {
        if (adPlatforms.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        final List<PlatformAdBase> ads = adPlatforms;
        // Same sequential fallback as loading: the first platform that shows successfully ends the
        // chain with complete(true).
        PlatformAdBase current = ads.remove(0);

        current.showAdWithType(type, data, new ICompletedListener() {
            @Override
            public void complete(boolean result) {
                if (!result) {
                    showAdWithStrategys(ads, type, data, listener);
                } else {
                    if (listener != null) {
                        listener.complete(true);
                    }
                }
            }
        });
    }
}
