// Stand-in for androidx.recyclerview (RecyclerView), which Google's Maven repository serves and this
// machine cannot reach. Only the members the app calls. Unlike the library it recycles nothing: each
// adapter position keeps its own ViewHolder, created and bound when the data changes, and the layout
// manager places those views. Drags, flings and smooth scrolls move them through the layout manager.
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private int mScrollState = SCROLL_STATE_IDLE;
    private ValueAnimator mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private float mLastY;
    private final int mTouchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        dataSetChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * A null manager fails here with a NullPointerException, and one attached to another
     * RecyclerView is taken over silently, where the library accepts null and throws
     * IllegalArgumentException in the second case.
     */
    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /** Holders of the old data are bound again where the view type still fits. */
    @SuppressWarnings("unchecked")
    void dataSetChanged() {
        // Creates and binds a holder for every adapter position at once, where the library binds
        // only the views it lays out.
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = null;
            for (ViewHolder candidate : old) {
                if (candidate.mItemViewType == type) {
                    holder = candidate;
                    break;
                }
            }
            if (holder != null) {
                old.remove(holder);
            } else {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
            }
            holder.mPosition = position;
            mHolders.add(holder);
            addView(holder.itemView);
            ((LayoutParams) holder.itemView.getLayoutParams()).mViewHolder = holder;
            mAdapter.onBindViewHolder(holder, position);
        }
        requestLayout();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Any position in range has a holder here, on screen or not, where the library gives null
        // for a position with no laid-out view.
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children never count here: wrap_content takes all the space offered, where the library
        // with an auto-measuring manager such as LinearLayoutManager sizes to its items.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) {
            mLayout.onLayoutChildren(mRecycler, mState);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return mLayout != null ? mLayout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return mLayout != null ? mLayout.generateLayoutParams(p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mLayout == null ? 0 : mLayout.computeVerticalScrollOffset(mState);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout == null ? 0 : mLayout.computeVerticalScrollRange(mState);
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mLayout == null ? 0 : mLayout.computeVerticalScrollExtent(mState);
    }

    public int getScrollState() {
        return mScrollState;
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mLayout != null) {
                mLayout.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) {
            return;
        }
        if (mLayout.canScrollHorizontally() && x != 0) {
            mLayout.scrollHorizontallyBy(x, mRecycler, mState);
        }
        if (mLayout.canScrollVertically() && y != 0) {
            mLayout.scrollVerticallyBy(y, mRecycler, mState);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) {
            mLayout.smoothScrollToPosition(this, mState, position);
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (mLayout == null) {
            return;
        }
        final int x = mLayout.canScrollHorizontally() ? dx : 0;
        final int y = mLayout.canScrollVertically() ? dy : 0;
        if (x == 0 && y == 0) {
            return;
        }
        stopScroll();
        setScrollState(SCROLL_STATE_SETTLING);
        // Fixed 250 ms with a DecelerateInterpolator, where the library's duration grows with the
        // distance.
        final ValueAnimator scroller = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
        final int[] done = new int[2];
        scroller.setInterpolator(new DecelerateInterpolator());
        scroller.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            int stepX = Math.round(x * fraction) - done[0];
            int stepY = Math.round(y * fraction) - done[1];
            done[0] += stepX;
            done[1] += stepY;
            scrollBy(stepX, stepY);
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mScroller == scroller) {
                    mScroller = null;
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        });
        mScroller = scroller;
        scroller.start();
    }

    public void stopScroll() {
        ValueAnimator scroller = mScroller;
        mScroller = null;
        if (scroller != null) {
            scroller.cancel();
        }
    }

    /** The scroll goes on for about a quarter of a second's worth of the velocity, slowing down. */
    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) {
            return false;
        }
        int x = mLayout.canScrollHorizontally() ? velocityX : 0;
        int y = mLayout.canScrollVertically() ? velocityY : 0;
        if (x == 0 && y == 0) {
            return false;
        }
        // Any nonzero velocity flings, with none of the library's minimum or maximum fling
        // velocity, and the distance is a quarter of it: 2000 px/s scrolls 500 px.
        smoothScrollBy(x / 4, y / 4);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return mLayout != null && (mLayout.canScrollHorizontally() || mLayout.canScrollVertically());
    }

    private boolean drag(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                mLastX = e.getX();
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (mLastX - e.getX());
                int dy = (int) (mLastY - e.getY());
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    boolean horizontal = mLayout.canScrollHorizontally() && Math.abs(dx) > mTouchSlop;
                    boolean vertical = mLayout.canScrollVertically() && Math.abs(dy) > mTouchSlop;
                    if (!horizontal && !vertical) {
                        break;
                    }
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                mLastX = e.getX();
                mLastY = e.getY();
                // The first drag step scrolls the whole distance since ACTION_DOWN, slop included,
                // where the library subtracts the touch slop from it.
                scrollBy(dx, dy);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    if (!fling((int) -mVelocityTracker.getXVelocity(), (int) -mVelocityTracker.getYVelocity())) {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            // Pointer-down and pointer-up events land here, so only the position of pointer index
            // 0 is read, while the library tracks the active pointer across them.
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            // Only the RecyclerView that last took this adapter hears of it, where the library
            // notifies every RecyclerView the adapter is attached to.
            if (mRecyclerView != null) {
                mRecyclerView.dataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAbsoluteAdapterPosition() {
            return mPosition;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;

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

    /** Every position keeps its view here, so the layout manager finds them among the children. */
    public static final class Recycler {
    }

    public static class State {
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return new LayoutParams(lp);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        /**
         * Empty, where the library's base method logs an error asking subclasses to override it.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        public void onScrollStateChanged(int state) {
        }

        public int computeVerticalScrollOffset(State state) {
            return 0;
        }

        public int computeVerticalScrollRange(State state) {
            return 0;
        }

        public int computeVerticalScrollExtent(State state) {
            return 0;
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public int getItemCount() {
            Adapter adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).mViewHolder.mPosition;
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(
                    getChildMeasureSpec(getWidth(), getPaddingLeft() + getPaddingRight() + lp.leftMargin
                            + lp.rightMargin + widthUsed, lp.width, canScrollHorizontally()),
                    getChildMeasureSpec(getHeight(), getPaddingTop() + getPaddingBottom() + lp.topMargin
                            + lp.bottomMargin + heightUsed, lp.height, canScrollVertically()));
        }

        /** Along a scrolling axis a child that does not give its size takes what it needs. */
        public static int getChildMeasureSpec(int parentSize, int padding, int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) {
                return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            }
            // A MATCH_PARENT child on a scrolling axis also gets UNSPECIFIED here, where the
            // library gives it the parent's size when the parent is measured EXACTLY or AT_MOST.
            if (canScroll) {
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            return MeasureSpec.makeMeasureSpec(size,
                    childDimension == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }

        public int getDecoratedMeasuredWidth(View child) {
            return child.getMeasuredWidth();
        }

        public int getDecoratedMeasuredHeight(View child) {
            return child.getMeasuredHeight();
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            child.layout(left, top, right, bottom);
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
        }
    }
}
