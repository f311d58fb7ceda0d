/*
 * Each rebuild creates five fresh rows from adapter.getItem, and the middle child, index 2, always
 * holds the current item. onDraw frames that middle row with two lines. onTouchEvent uses the
 * middle row's height as the step for drags and the child bounds to find a tapped row. Both paths
 * change the item only through setCurrentItem, which clamps and rebuilds.
 */
package com.minozo.hefeisport.view.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.minozo.hefeisport.view.wheel.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择控件: shows five rows with the current item in the middle row, between two lines.
 * Dragging up or down moves the current item one row per row height dragged; tapping a row makes
 * it current. Rows are rebuilt from the adapter whenever the current item changes.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrent;
    private float mDownY;
    private float mLastY;
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default; without this the two lines would not appear.
        setWillNotDraw(false);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrent = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored and mCurrent stays as it was.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) return;
        // E.g. with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
        if (index == mCurrent) return;
        mCurrent = index;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null || mAdapter.getItemsCount() == 0) return;
        int count = mAdapter.getItemsCount();
        // The window runs from mCurrent - 2 to mCurrent + 2. At mCurrent 0, i = -2 and -1 reuse
        // item 0 as invisible padding so the current item stays in the middle row.
        for (int i = mCurrent - VISIBLE_ITEMS / 2; i <= mCurrent + VISIBLE_ITEMS / 2; i++) {
            View row = mAdapter.getItem(Math.max(0, Math.min(count - 1, i)));
            // rows above the first / below the last item keep the height but show nothing
            if (i < 0 || i >= count) row.setVisibility(INVISIBLE);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View middle = getChildAt(VISIBLE_ITEMS / 2);
        if (middle == null) return;
        canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), mLinePaint);
        canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), mLinePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View middle = getChildAt(VISIBLE_ITEMS / 2);
        // Before layout, or with no rows, rowHeight is 0 and drags change nothing.
        int rowHeight = middle == null ? 0 : middle.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rowHeight > 0) {
                    // Truncation toward zero: with 40px rows, a 95px downward drag gives 2 rows
                    // and moves to mCurrent - 2. mLastY advances by only 80, so the leftover 15px
                    // carries into the next move.
                    int rows = (int) ((event.getY() - mLastY) / rowHeight);
                    if (rows != 0) {
                        setCurrentItem(mCurrent - rows);
                        mLastY += rows * rowHeight;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Total movement under the touch slop counts as a tap. A tap on child i selects
                // mCurrent + i - 2, e.g. the top row moves two items back.
                if (Math.abs(event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View row = getChildAt(i);
                        if (event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
                            setCurrentItem(mCurrent + i - VISIBLE_ITEMS / 2);
                            break;
                        }
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
