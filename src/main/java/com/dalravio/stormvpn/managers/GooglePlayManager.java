/*
 * Wraps Play Core's in-app update and in-app review flows behind a singleton created on first use.
 * Both flows start from an Activity and finish asynchronously in task listeners.
 */
package com.dalravio.stormvpn.managers;

import android.app.Activity;
import android.widget.Toast;

import com.dalravio.stormvpn.R;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Google Play's in-app update and in-app review.
 */
public class GooglePlayManager {

    /**
     * Request code passed with the update flow; the Activity receives the flow's result under this
     * code.
     */
    private static final int REQUEST_CODE_UPDATE = 1001;
    private static GooglePlayManager mInstance;

    public static synchronized GooglePlayManager getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePlayManager();
        }
        return mInstance;
    }

    /**
     * Starts Play's update flow when an update is available; with showResult the user is told
     * when there is none.
     */
    public void checkUpdate(Activity activity, boolean showResult) {
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnCompleteListener(task -> {
            // A failed lookup is treated the same as no update being available.
            AppUpdateInfo info = task.isSuccessful() ? task.getResult() : null;
            // Only an immediate update is offered. The conditions stop at the first false one, so
            // startUpdateFlowForResult runs only after both checks pass; if it returns false, the
            // user sees the no-update message when showResult is set.
            if (info != null && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    && manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE_UPDATE)) {
                return;
            }
            if (showResult) {
                Toast.makeText(activity, R.string.update_none, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void requestReviewFlow(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The rate event is tracked once the review flow completes, whether or not a
                // review was left, since Play does not report that. If requesting the flow fails,
                // nothing is shown or tracked.
                manager.launchReviewFlow(activity, task.getResult())
                        .addOnCompleteListener(done -> TrackManager.getInstance().track("rate_us", null));
            }
        });
    }
}
