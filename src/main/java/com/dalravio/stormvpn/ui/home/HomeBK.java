/*
 * Switches the home background between a static map image and a fading "connecting" image
 * according to the VPN status. The constructor builds one alpha animator on the connecting view,
 * and updateStatus starts or ends it. On ON, OFF or DISCONNECTING, setBackgroundResource decodes
 * the static image into a new bitmap each time.
 */
package com.dalravio.stormvpn.ui.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.VPNHelper;
import com.dalravio.stormvpn.utils.AnimationUtils;

import java.io.IOException;
import java.io.InputStream;

public class HomeBK {

    private ImageView mImageViewToggle;
    private ImageView mImageViewConnecting;

    private ObjectAnimator mConnectAnimator;

    public HomeBK(ViewGroup vg) {
        mImageViewToggle = vg.findViewById(R.id.map_toggle);
        mImageViewConnecting = vg.findViewById(R.id.map_connecting);

        // Fades the connecting image from alpha 1 to 0; built once and reused across status
        // changes.
        mConnectAnimator = AnimationUtils.alpha(mImageViewConnecting, 1.f, 0.f, 0.8f);
    }

    public void updateStatus(VPNHelper.Status status) {
        switch (status) {
            case ON:
                // end() rather than cancel() jumps the view to the animator's final alpha before
                // it is hidden.
                if (mConnectAnimator.isRunning()) {
                    mConnectAnimator.end();
                }
                mImageViewConnecting.setVisibility(View.GONE);
                mImageViewToggle.setVisibility(View.VISIBLE);
                this.setBackgroundResource(mImageViewToggle.getContext(), mImageViewToggle, R.drawable.img_map_connect);
                break;
            // DISCONNECTING shows the same static disconnected map as OFF.
            case DISCONNECTING:
            case OFF:
                if (mConnectAnimator.isRunning()) {
                    mConnectAnimator.end();
                }
                mImageViewConnecting.setVisibility(View.GONE);
                mImageViewToggle.setVisibility(View.VISIBLE);
                this.setBackgroundResource(mImageViewToggle.getContext(), mImageViewToggle, R.drawable.img_map_disconnect);
                break;
            case CONNECTING:
                mImageViewToggle.setVisibility(View.GONE);
                mImageViewConnecting.setVisibility(View.VISIBLE);
                // Started only when idle, so repeated CONNECTING updates don't restart the fade.
                if (!mConnectAnimator.isRunning()) {
                    mConnectAnimator.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes with RGB_565, two bytes per pixel and no alpha, half the memory of ARGB_8888; if
     * closing the stream fails the error is only printed and the decoded bitmap is still applied.
     */
    private void setBackgroundResource(Context context, ImageView imageView, int resid){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = context.getResources().openRawResource(resid);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        imageView.setBackgroundDrawable(bd);
    }
}
