// Stand-in for androidx.recyclerview's LinearLayoutManager (Google's Maven repository is out of reach
// here): lays the items in a line along its orientation and scrolls them within their length.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * Unlike the library class, it does not override smoothScrollToPosition, so
 * RecyclerView.smoothScrollToPosition reaches the empty base method and does not scroll.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mOrientation = VERTICAL;
    private int mOffset;
    private int mContentLength;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every child is measured and placed, on screen or not, while the library lays out only
        // the views that fill the visible area.
        int along = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            if (mOrientation == VERTICAL) {
                int top = getPaddingTop() + along - mOffset + lp.topMargin;
                layoutDecorated(child, getPaddingLeft() + lp.leftMargin, top, getPaddingLeft() + lp.leftMargin + width, top + height);
                along += lp.topMargin + height + lp.bottomMargin;
            } else {
                int left = getPaddingLeft() + along - mOffset + lp.leftMargin;
                layoutDecorated(child, left, getPaddingTop() + lp.topMargin, left + width, getPaddingTop() + lp.topMargin + height);
                along += lp.leftMargin + width + lp.rightMargin;
            }
        }
        mContentLength = along;
        int overflow = mOffset - maxOffset();
        if (overflow > 0) {
            mOffset -= overflow;
            if (mOrientation == VERTICAL) {
                offsetChildrenVertical(overflow);
            } else {
                offsetChildrenHorizontal(overflow);
            }
        }
    }

    private int maxOffset() {
        int visible = mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, mContentLength - visible);
    }

    private int scrollBy(int delta) {
        int next = Math.max(0, Math.min(maxOffset(), mOffset + delta));
        int consumed = next - mOffset;
        mOffset = next;
        if (mOrientation == VERTICAL) {
            offsetChildrenVertical(-consumed);
        } else {
            offsetChildrenHorizontal(-consumed);
        }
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
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOrientation == VERTICAL ? mOffset : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mOrientation == VERTICAL ? mContentLength : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom() : 0;
    }
}
