/*
 * Gives horizontally laid-out gallery items a fanned look: each item is shrunk, tilted about its
 * bottom centre, dropped and pulled toward the middle in proportion to its offset from the centre,
 * then faded. Vertical layouts are left untouched.
 */
package com.dalravio.stormvpn.ui.vip;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CurveTransformer implements GalleryLayoutManager.ItemTransformer {
    private static final String TAG = "CurveTransformer";

    /**
     * Tilt in degrees per unit of offset; multiplying by 2π/360 below converts it to radians.
     */
    public static final int ROTATE_ANGEL = 7;

    /**
     * @param manager    布局管理器
     * @param item       需要变化的View
     * @param myOffset itemView相对于Recycleview的偏移的百分比，靠近中间的itemView的偏移趋于0
     */

    @Override
    public void transformItem(GalleryLayoutManager manager, View item, float myOffset) {
        if (manager.getOrientation() == RecyclerView.VERTICAL) {
            return;
        }
        int itemWidth = item.getWidth();
        int itemHeight = item.getHeight();

        item.setPivotX(itemWidth / 2.0f);
        item.setPivotY(itemHeight);

        //线性缩放
            final float scaleXY = 1.0f - Math.abs(myOffset) * 0.1f;
            item.setScaleX(scaleXY);
            item.setScaleY(scaleXY);

            //增加倾斜角度
            item.setRotation(myOffset * ROTATE_ANGEL);

        //旋转带来的纵向位移
        double sinItemY = Math.sin(Math.abs(myOffset) * (ROTATE_ANGEL * 2 * Math.PI) / 360f);
        float translationYItem = (float) (sinItemY * itemWidth / 2.0);
        item.setTranslationY(translationYItem);

        //缩放带来的横向位移，右边的item向左偏移以保持两边对称
           float translationXItem = (float) ((1.0f - scaleXY) * itemWidth / 2.0f / Math.cos(myOffset * (ROTATE_ANGEL * 2 * Math.PI) / 360f));
        item.setTranslationX(translationXItem);
        // Offset 1 and width 200 give (0.1·100)/cos 7°≈10 px; the shift is negated for items right
        // of centre so they move left.
        if (myOffset > 0) {
            item.setTranslationX(-item.getTranslationX());
        }

        item.setAlpha(1.0f - Math.abs(myOffset) * 0.2f);
    }
}
