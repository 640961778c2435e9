/*
 * RecyclerView whose fling can be switched off; with flinging off, a released drag stops instead
 * of coasting, while touch scrolling still works.
 */
package com.dalravio.stormvpn.ui.vip;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FlingRecycleView extends RecyclerView {

    /**
     * Defaults to true, so flinging behaves as in a plain RecyclerView until setFlingAble(false)
     * is called.
     */
    private boolean mIsFlingAble = true;

    public FlingRecycleView(@NonNull Context context) {
        super(context);
    }

    public FlingRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlingAble(boolean flingAble) {
        mIsFlingAble = flingAble;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false tells RecyclerView that no fling was started.
        return mIsFlingAble ? super.fling(velocityX, velocityY) : false;
    }
}
