package com.dalravio.stormvpn.ui.freetime;

import android.app.Activity;
import android.app.AlertDialog;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.utils.PopupUtils;

/**
 * Offers a free user whose time has run out a rewarded video, on the home screen.
 */
public class ActivityHelper {

    private static ActivityHelper mInstance;
    private Activity mActivity;
    private AlertDialog mNoTimeDialog;

    public static synchronized ActivityHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityHelper();
        }
        return mInstance;
    }

    public void setup(Activity activity) {
        mActivity = activity;
    }

    public void checkZeroTime() {
        if (mActivity == null || UserManager.getInstance().getUserType() != 0 || UserManager.getInstance().getUserTime() > 0) {
            return;
        }
        if (mNoTimeDialog != null && mNoTimeDialog.isShowing()) {
            return;
        }
        mNoTimeDialog = PopupUtils.showPopUp(mActivity,
                mActivity.getString(R.string.dialog_notime_title),
                mActivity.getString(R.string.dialog_notime_message),
                mActivity.getString(R.string.dialog_cancel),
                mActivity.getString(R.string.dialog_notime_get),
                (dialogInterface, i) -> {
                },
                (dialogInterface, i) -> UIManager.showVideo(mActivity), true);
    }
}
