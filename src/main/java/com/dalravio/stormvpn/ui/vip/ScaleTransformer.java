/*
 * Shrinks each gallery item evenly around its centre as it moves away from the middle, in either
 * orientation.
 */
package com.dalravio.stormvpn.ui.vip;

import android.view.View;

public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    private static final String TAG = "ScaleTransformer";

    /**
     * 根据这个比例因子，近可能保证就算高度缩短20%，
     * 但是在转向的时候，不会被裁切上或者下(横向滑动为左右，纵向滑动为上下）
     *
     * @param manager      布局管理器
     * @param item         需要变化的View
     * @param scaleXOffset itemView相对于Recycleview的偏移的百分比
     */
    @Override
    public void transformItem(GalleryLayoutManager manager, View item, float scaleXOffset) {
        item.setPivotX(item.getWidth() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);
        // Offset 0 keeps full size, offset ±0.5 gives 0.9 and offset ±1 gives 0.8.
        float scale = (1 - Math.abs(scaleXOffset) * 0.2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
