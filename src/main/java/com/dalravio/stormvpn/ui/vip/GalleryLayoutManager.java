package com.dalravio.stormvpn.ui.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items in one line with the selected item centred. After a scroll or fling it settles
 * on the item nearest the centre, which becomes the selected one.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager {

    public interface ItemTransformer {
        /**
         * offset is the item's distance from the centre in item lengths: 0 centred, -1 and 1 one
         * item away.
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float offset);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final int mOrientation;
    private RecyclerView mRecyclerView;
    private ItemTransformer mItemTransformer;
    private OnItemSelectedListener mOnItemSelectedListener;
    private int mInitialPosition = 0;
    private int mSelectedPosition = RecyclerView.NO_POSITION;
    /**
     * How far the line has scrolled, in pixels: position p is centred at p * mItemLength.
     */
    private int mScrollOffset = -1;
    private int mItemLength = 0;

    public GalleryLayoutManager(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void attach(RecyclerView recyclerView, int selectedPosition) {
        mRecyclerView = recyclerView;
        mInitialPosition = Math.max(0, selectedPosition);
        recyclerView.setLayoutManager(this);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    private boolean isHorizontal() {
        return mOrientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return isHorizontal() ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isHorizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !isHorizontal();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            return;
        }
        mItemLength = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, 0, 0);
            mItemLength = Math.max(mItemLength, isHorizontal() ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child));
        }
        if (mScrollOffset < 0) {
            mScrollOffset = Math.min(mInitialPosition, getItemCount() - 1) * mItemLength;
        }
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxOffset()));
        layoutItems();
    }

    private int maxOffset() {
        return (getItemCount() - 1) * mItemLength;
    }

    /**
     * Places every item by its distance from the centre, transforms it, and reports the item
     * nearest the centre when it changes.
     */
    private void layoutItems() {
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = getPosition(child) * mItemLength - mScrollOffset;
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int left = isHorizontal() ? centerX + distance - width / 2 : centerX - width / 2;
            int top = isHorizontal() ? centerY - height / 2 : centerY + distance - height / 2;
            layoutDecorated(child, left, top, left + width, top + height);
            if (mItemTransformer != null && mItemLength > 0) {
                mItemTransformer.transformItem(this, child, distance / (float) mItemLength);
            }
        }
        int nearest = mItemLength > 0 ? Math.round(mScrollOffset / (float) mItemLength) : 0;
        if (nearest != mSelectedPosition) {
            mSelectedPosition = nearest;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(mRecyclerView, findViewByPosition(nearest), nearest);
            }
        }
    }

    private int scrollBy(int delta) {
        int next = Math.max(0, Math.min(maxOffset(), mScrollOffset + delta));
        int consumed = next - mScrollOffset;
        mScrollOffset = next;
        layoutItems();
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scrollToCentre(recyclerView, position * mItemLength - mScrollOffset);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && mItemLength > 0) {
            int nearest = Math.round(mScrollOffset / (float) mItemLength);
            scrollToCentre(mRecyclerView, nearest * mItemLength - mScrollOffset);
        }
    }

    private void scrollToCentre(RecyclerView recyclerView, int distance) {
        if (distance != 0) {
            recyclerView.smoothScrollBy(isHorizontal() ? distance : 0, isHorizontal() ? 0 : distance);
        }
    }
}
