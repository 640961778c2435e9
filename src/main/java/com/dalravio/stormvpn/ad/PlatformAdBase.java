package com.dalravio.stormvpn.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalravio.stormvpn.ad.AdConstant.AdUnitType;
import com.dalravio.stormvpn.ad.AdConstant.ICompletedListener;

import java.util.Map;

/**
 * One ad platform, as AdHelper calls it. data may be null; "vg" and "bottomMargin" place a banner
 * and "template" holds a native ad's view.
 */
public abstract class PlatformAdBase {

    public abstract boolean isReadyWithType(AdUnitType type);

    public abstract void loadAdWithType(AdUnitType type, Map<String, Object> data, ICompletedListener listener);

    public abstract void showAdWithType(AdUnitType type, Map<String, Object> data, ICompletedListener listener);

    public abstract void hideAdWithType(AdUnitType type);

    /**
     * Puts the banner at the bottom of the "vg" container, "bottomMargin" above its edge.
     */
    protected static boolean placeBanner(View banner, Map<String, Object> data) {
        Object container = data == null ? null : data.get("vg");
        if (banner == null || !(container instanceof ViewGroup)) {
            return false;
        }
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Object bottomMargin = data.get("bottomMargin");
        params.bottomMargin = bottomMargin instanceof Integer ? (Integer) bottomMargin : 0;
        ((ViewGroup) container).addView(banner, params);
        return true;
    }

    protected static void removeBanner(View banner) {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
