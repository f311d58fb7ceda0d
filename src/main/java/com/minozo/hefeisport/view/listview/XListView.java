/*
 * Pull-to-refresh and load-more are driven by two flags, mRefreshing and mLoading, plus the
 * header's current pixel height. onTouchEvent grows or shrinks the header while the finger drags
 * down at the top. On release it either snaps the header to the trigger height and calls
 * onRefresh, or collapses it. The footer reaches onLoadMore through startLoadMore, which the click
 * and the idle-scroll check share. Until the caller calls stopRefresh or stopLoadMore, the
 * matching flag stays set and blocks further pulls or loads.
 */
package com.minozo.hefeisport.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView
 * <p>
 * The refresh header is list position 0 (so item clicks arrive one higher than the adapter
 * index) and is pulled open by dragging down at the top; released past its full height it calls
 * onRefresh. The footer loads more on a click, or, with auto load on, when a scroll stops at the
 * end. stopRefresh / stopLoadMore put them back.
 */
public class XListView extends ListView {

    /**
     * The drag distance is divided by this, so a 90px finger move opens the header by 50px.
     */
    private static final float PULL_RATIO = 1.8f;

    private LinearLayout mHeader;
    private TextView mHeaderHint;
    private TextView mFooterHint;
    /**
     * 60dp in pixels, e.g. 120px at density 2. The header must reach it to trigger a refresh and
     * stays at it while refreshing; the footer's minimum height is two thirds of it.
     */
    private int mTriggerHeight;
    private int mHeaderHeight;
    /**
     * -1 means no drag is being tracked; every action other than DOWN or MOVE resets it.
     */
    private float mLastY = -1;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mAutoLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private IXListViewListener mListener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        mHeader = new LinearLayout(context);
        mHeaderHint = newHint(context);
        // Height 0 keeps the header closed until pulled; setHeaderHeight changes this layout
        // height.
        mHeader.addView(mHeaderHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeader, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterHint = newHint(context);
        mFooterHint.setMinHeight(mTriggerHeight * 2 / 3);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        updateFooter();

        // The list keeps a single scroll listener, so a later setOnScrollListener call would
        // replace this auto-load check.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer, so position getCount() - 1 is the
                // footer; a load starts only when a scroll settles with the footer in view.
                if (scrollState == SCROLL_STATE_IDLE && mAutoLoadEnable && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private static TextView newHint(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(0xFF999999);
        return tv;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // This only closes the header; mRefreshing is left as it was.
        if (!enable) setHeaderHeight(0);
    }

    public boolean isPullRefreshEnable() {
        return mPullRefreshEnable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        updateFooter();
    }

    public boolean isPullLoadEnable() {
        return mPullLoadEnable;
    }

    public boolean getPullLoadEnable() {
        return mPullLoadEnable;
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public boolean isAutoLoadEnable() {
        return mAutoLoadEnable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public IXListViewListener getXListViewListener() {
        return mListener;
    }

    public void stopRefresh() {
        // The flag is cleared first because setHeaderHeight picks its hint text from mRefreshing.
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no DOWN was seen, the first MOVE only records the start, giving dy 0.
                if (mLastY == -1) mLastY = ev.getRawY();
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull needs the header row at the top, and either a downward drag or an already
                // open header, so dragging up shrinks it; e.g. a 30px header and an 18px upward
                // move give 30 - 10 = 20.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || dy > 0)) {
                    setHeaderHeight(mHeaderHeight + (int) (dy / PULL_RATIO));
                    // Returning without super keeps the list from scrolling as well;
                    // setSelection(0) pins it to the top while the header grows.
                    setSelection(0);
                    return true;
                }
                break;
            // UP, CANCEL and any other action end the drag. E.g. with a 120px trigger, a 130px
            // header snaps to 120 and refreshes, while a 100px header collapses.
            default:
                mLastY = -1;
                if (mPullRefreshEnable && !mRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight >= mTriggerHeight) {
                        // Set before resizing so the hint reads the refreshing text. It blocks new
                        // pulls and startLoadMore until stopRefresh.
                        mRefreshing = true;
                        setHeaderHeight(mTriggerHeight);
                        if (mListener != null) mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // An upward drag past closed would go negative, so the height is clamped to 0.
        mHeaderHeight = Math.max(0, height);
        mHeaderHint.setText(mRefreshing ? "正在刷新..." : mHeaderHeight >= mTriggerHeight ? "松开立即刷新" : "下拉刷新");
        mHeaderHint.getLayoutParams().height = mHeaderHeight;
        mHeaderHint.requestLayout();
    }

    private void startLoadMore() {
        // Repeated clicks or idle scrolls call onLoadMore only once until stopLoadMore clears
        // mLoading.
        if (!mPullLoadEnable || mLoading || mRefreshing) return;
        mLoading = true;
        updateFooter();
        if (mListener != null) mListener.onLoadMore();
    }

    private void updateFooter() {
        // GONE hides the hint, but the empty footer layout remains a list row.
        mFooterHint.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
        mFooterHint.setText(mLoading ? "正在加载..." : "点击加载更多");
    }

    /**
     * 刷新与加载更多回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
