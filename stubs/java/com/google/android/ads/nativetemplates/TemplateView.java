// Stand-in for Google's native ad templates (TemplateView), an AAR this machine cannot fetch: shows
// the native ad's headline.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private final TextView mHeadline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadline = new TextView(context);
        addView(mHeadline);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mHeadline.setText(nativeAd.getHeadline());
    }
}
