/*
 * Switches a connect toggle between settled and in-progress looks for each VPNHelper.Status passed
 * to updateStatus. The constructor attaches the click listener, finds the background, icon and two
 * spinner images, and builds one rotation animator per spinner, turning in opposite directions. ON
 * and OFF end both animators, hide both spinners, show the background and set the matching icon.
 * CONNECTING and DISCONNECTING hide the background, show only their own spinner and start its
 * animator if it is idle.
 */
package com.dalravio.stormvpn.ui.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.VPNHelper;
import com.dalravio.stormvpn.utils.AnimationUtils;

public class HomeToggle {

    private ObjectAnimator mConnectAnimator;
    private ObjectAnimator mDisconnectAnimator;

    private ImageView mImageViewBk;
    private ImageView mImageViewToggle;
    private ImageView mImageViewConnecting;
    private ImageView mImageViewDisconnecting;

    public HomeToggle(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        viewGroup.setOnClickListener(onClickListener);

        mImageViewBk = viewGroup.findViewById(R.id.toggle_bk);
        mImageViewToggle = viewGroup.findViewById(R.id.toggle);
        mImageViewConnecting = viewGroup.findViewById(R.id.toggle_connecting);
        mImageViewDisconnecting = viewGroup.findViewById(R.id.toggle_disconnecting);
        mConnectAnimator = AnimationUtils.rotate(mImageViewConnecting, 0, 360, 0.8F);
        mDisconnectAnimator = AnimationUtils.rotate(mImageViewDisconnecting, 0, -360, 0.8F);
    }

    public void updateStatus(VPNHelper.Status status) {
        switch (status) {
            case ON: {
                mImageViewBk.setVisibility(View.VISIBLE);
                // update animation
                if (mConnectAnimator.isRunning()) {
                    // end() rather than cancel() jumps the spinner to its final angle, a full turn
                    // that looks the same as the start, so the next start begins from a clean
                    // position.
                    mConnectAnimator.end();
                }
                if (mDisconnectAnimator.isRunning()) {
                    mDisconnectAnimator.end();
                }
                mImageViewConnecting.setVisibility(View.GONE);
                mImageViewDisconnecting.setVisibility(View.GONE);
                // update toggle icon
                mImageViewToggle.setBackgroundResource(R.drawable.img_toggle_on);
                break;
            }
            case OFF: {
                mImageViewBk.setVisibility(View.VISIBLE);
                // update animation
                if (mConnectAnimator.isRunning()) {
                    mConnectAnimator.end();
                }
                if (mDisconnectAnimator.isRunning()) {
                    mDisconnectAnimator.end();
                }
                mImageViewConnecting.setVisibility(View.GONE);
                mImageViewDisconnecting.setVisibility(View.GONE);
                // update toggle icon
                mImageViewToggle.setBackgroundResource(R.drawable.img_toggle_off);
                break;
            }
            // The toggle icon is not touched here, so it keeps the on or off drawable set by the
            // last settled state.
            case CONNECTING: {
                mImageViewBk.setVisibility(View.GONE);
                mImageViewConnecting.setVisibility(View.VISIBLE);
                mImageViewDisconnecting.setVisibility(View.GONE);
                // The running check lets repeated CONNECTING updates leave the spin going instead
                // of restarting it each time.
                if (!mConnectAnimator.isRunning()) {
                    mConnectAnimator.start();
                }
                break;
            }
            case DISCONNECTING: {
                mImageViewBk.setVisibility(View.GONE);
                mImageViewConnecting.setVisibility(View.GONE);
                mImageViewDisconnecting.setVisibility(View.VISIBLE);
                if (!mDisconnectAnimator.isRunning()) {
                    mDisconnectAnimator.start();
                }
                break;
            }
        }
    }
}
