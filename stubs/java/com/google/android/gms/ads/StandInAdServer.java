// Stand-in for the Google Mobile Ads SDK, which Google's Maven repository serves and this machine
// cannot reach. Not a class of the SDK: the one place of the stand-in that answers ad requests. No ad server
// can be reached here, so it fills only Google's published test ad units (the test publisher id
// below), with plain placeholders, and answers "no fill" for every other unit. Answers come on the
// main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInAdServer {
    private static final String TEST_PUBLISHER = "ca-app-pub-3940256099942544/";
    public static final int ERROR_CODE_NO_FILL = 3;
    /** A rewarded placeholder earns its reward after being shown this long. */
    public static final long REWARD_AFTER_MILLIS = 5000;

    private StandInAdServer() {
    }

    public static void load(String adUnitId, Runnable onLoaded, AdLoadCallback<Void> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && adUnitId.startsWith(TEST_PUBLISHER)) {
                onLoaded.run();
            } else {
                onFailed.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /**
     * A full-screen placeholder with a close control. With a reward listener it earns the reward
     * once it has been shown for REWARD_AFTER_MILLIS.
     */
    public static void showFullScreen(Activity activity, String label, Runnable onReward, FullScreenContentCallback callback) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad has no activity to show in."));
            }
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(text);
        content.addView(close);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable reward = () -> {
            if (dialog.isShowing() && onReward != null) {
                onReward.run();
            }
        };
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(reward);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        handler.postDelayed(reward, REWARD_AFTER_MILLIS);
    }
}
