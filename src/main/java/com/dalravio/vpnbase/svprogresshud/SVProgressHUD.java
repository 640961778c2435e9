package com.dalravio.vpnbase.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress box over the screen: a spinner while work goes on, or a mark with a status
 * text that goes away by itself.
 */
public class SVProgressHUD {

    private static final long STATUS_DURATION_MILLIS = 2000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissRunnable = this::dismissImmediately;
    private Dialog mDialog;

    public SVProgressHUD(Context context) {
        mContext = context;
    }

    public void show() {
        ProgressBar spinner = new ProgressBar(mContext);
        present(spinner, null, false);
    }

    public void showSuccessWithStatus(String status) {
        showMark("\u2713", status);
    }

    public void showErrorWithStatus(String status) {
        showMark("\u2717", status);
    }

    public void showInfoWithStatus(String status) {
        showMark("i", status);
    }

    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        mHandler.removeCallbacks(mDismissRunnable);
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    private void showMark(String mark, String status) {
        TextView markView = new TextView(mContext);
        markView.setText(mark);
        markView.setTextSize(32);
        markView.setTextColor(Color.WHITE);
        markView.setGravity(Gravity.CENTER);
        present(markView, status, true);
    }

    private void present(View top, String status, boolean goesAway) {
        dismissImmediately();
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        box.setBackground(background);
        box.addView(top);
        if (status != null) {
            TextView statusView = new TextView(mContext);
            statusView.setText(status);
            statusView.setTextColor(Color.WHITE);
            statusView.setGravity(Gravity.CENTER);
            box.addView(statusView);
        }
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(box);
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        mDialog.show();
        if (goesAway) {
            mHandler.postDelayed(mDismissRunnable, STATUS_DURATION_MILLIS);
        }
    }
}
