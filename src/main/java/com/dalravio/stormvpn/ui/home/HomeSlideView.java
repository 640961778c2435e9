/*
 * Shows the home side menu as a full-screen PopupWindow over the home activity, held by a lazily
 * created singleton. setup must run before show: it inflates the popup, fills a fixed list of five
 * entries and maps each ActionType to a screen or a Google Play action. show dims the activity
 * window and hides the banner ad. hide and the dismiss listener bring the alpha back, and the
 * isHiding flag lets them decide whether the banner returns.
 */
package com.dalravio.stormvpn.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ad.AdConstant;
import com.dalravio.stormvpn.managers.GooglePlayManager;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.ui.feedback.FeedbackActivity;
import com.dalravio.stormvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.stormvpn.ui.home.HomeSlideAdapter.ActionType;
import com.dalravio.stormvpn.ui.home.HomeSlideAdapter.Model;
import com.dalravio.stormvpn.ui.vip.VIPActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeSlideView {

    private static final String TAG = "HomeSlideView";

    private boolean isInited = false;
    /**
     * True only while hide() is dismissing the popup, so the dismiss listener can tell a hide()
     * call from any other dismissal, such as the back key.
     */
    private boolean isHiding = false;
    private Activity mActivity;
    private PopupWindow mPopupWindow;

    // region 单利
    private static HomeSlideView mInstance = null;
    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized HomeSlideView getInstance() {
        if (mInstance == null) {
            mInstance = new HomeSlideView();
        }
        return mInstance;
    }

    private HomeSlideView() {

    }

    public void setup(Activity activity) {
        // Setup runs once per Activity; a new Activity, e.g. a recreated home, gets its own popup.
        if (isInited && mActivity == activity) {
            return;
        }
        isInited = true;

        mActivity = activity;
        View view = mActivity.getLayoutInflater().inflate(R.layout.home_slide_view, null);
        // The last argument makes the popup focusable, so it receives key events, including back,
        // which dismisses it.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // With clipping off, the popup may extend past the screen bounds, e.g. under the status
        // bar.
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setAnimationStyle(R.style.popup_anim);
        // Restores window alpha to 1.0 however the popup is dismissed; closed by the back key, it
        // also brings the banner back.
        mPopupWindow.setOnDismissListener(() -> {
            this.updatePopupBackground(1.0f);
            if (!isHiding) {
                UIManager.showBanner(mActivity.findViewById(R.id.activity_home));
            }
        });

        // 拦截内容区域点击，避免关闭弹窗
        view.findViewById(R.id.slide_content).setOnClickListener(v -> {

        });
        RelativeLayout relativeLayout = view.findViewById(R.id.home_slide_view);
        // The outer layout is the dimmed area around the content; a tap there closes the menu and
        // brings the banner back.
        relativeLayout.setOnClickListener(v -> {
            this.hide(true);
        });

        // 数据源
        RecyclerView slide_list = view.findViewById(R.id.slide_list);
        slide_list.setLayoutManager(new LinearLayoutManager(activity));

        // Five fixed entries; only the free-time entry carries a tag, R.string.tag_free.
        List<Model> list = new ArrayList<Model>() {
            {
                add(new Model(R.drawable.img_slide_icon_vip, R.string.slide_vip, -1, ActionType.ActionType2VIP));
                add(new Model(R.drawable.img_freetime_gift, R.string.activity_title, R.string.tag_free, ActionType.ActionType2FreeTime));
                add(new Model(R.drawable.img_slide_icon_star, R.string.slide_rate, -1, ActionType.ActionType2RateUs));
                add(new Model(R.drawable.img_slide_icon_feedback, R.string.slide_feedback, -1, ActionType.ActionType2Feedback));
                add(new Model(R.drawable.img_slide_icon_upgrade, R.string.slide_update, -1, ActionType.ActionType2Upgrade));
            }
        };

        slide_list.setAdapter(new HomeSlideAdapter(activity, list, (v, pos) -> {
            HomeSlideAdapter.Model model = list.get(pos);

            // Entries that open one of the app's screens keep the banner hidden; rate-us and
            // upgrade leave showAd true so hide() shows the banner again.
            boolean showAd = true;
            switch (model.actionType) {
                case ActionType2VIP:
                    mActivity.startActivity(new Intent(mActivity, VIPActivity.class));
                    showAd = false;
                    break;
                case ActionType2FreeTime:
                    mActivity.startActivity(new Intent(mActivity, FreeTimeViewActivity.class));
                    showAd = false;
                    break;
                case ActionType2RateUs:
                    GooglePlayManager.getInstance().requestReviewFlow(mActivity);
                    break;
                case ActionType2Feedback:
                    mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
                    showAd = false;
                    break;
                case ActionType2Upgrade:
                    GooglePlayManager.getInstance().checkUpdate(mActivity, true);
                    break;
                default:
                    showAd = false;
                    break;
            }
            hide(showAd);
        }));
    }

    public void show() {
        // Activity 已销毁时不显示
        if (mActivity.isDestroyed()) {
            return;
        }
        mPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.activity_home), Gravity.NO_GRAVITY,0, 0);
        // Alpha 0.3 dims the activity window behind the popup; the dismiss listener sets it back
        // to 1.0.
        this.updatePopupBackground(0.3f);

        UIManager.hideAdWithType(AdConstant.AdUnitType.Banner);
    }

    private void hide(boolean showAd) {
        if (showAd) {
            UIManager.showBanner(mActivity.findViewById(R.id.activity_home));
        }
        // PopupWindow.dismiss calls the dismiss listener before it returns, so the flag is true
        // while the listener runs and keeps it from showing the banner a second time.
        isHiding = true;
        mPopupWindow.dismiss();
        isHiding = false;
    }

    /**
     * Changes alpha on the activity's own window attributes, fading the screen behind the popup,
     * which is a separate window.
     */
    private void updatePopupBackground(float background) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = background;
        mActivity.getWindow().setAttributes(lp);
    }
}
