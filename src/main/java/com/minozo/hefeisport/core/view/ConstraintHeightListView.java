/*
 * ListView that caps its own height at a maximum read from the maxListHeight XML attribute, or 100
 * pixels when the attribute is absent. The constructors read the attribute once, and onMeasure
 * swaps the parent's height spec for an AT_MOST spec at that maximum whenever the maximum fits
 * inside the height offered.
 */
package com.minozo.hefeisport.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.minozo.hefeisport.R;

public class ConstraintHeightListView extends ListView {
    /**
     * Held in pixels, since getDimension converts the XML value; -1 switches the cap off in
     * onMeasure.
     */
    private float mMaxHeight = 100;

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
        // Only attributes actually set in XML are visited, so an absent maxListHeight keeps the
        // default.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // 第一个样式属性：最大高度
                case R.styleable.ConstraintHeightListView_maxListHeight:
                    mMaxHeight = a.getDimension(attr, -1);
                    break;
            }
        }
        // The TypedArray must be recycled after its last read and must not be used afterwards.
        a.recycle();
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: parent offers 800px and max is 300 gives AT_MOST 300; parent offers 200px and
        // max is 300 leaves the spec as is. A parent passing size 0, as is common with
        // UNSPECIFIED, skips the cap for any positive max.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mMaxHeight <= heightSize && mMaxHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(mMaxHeight).intValue(), MeasureSpec.AT_MOST);
        }
        // intValue truncates a fractional dimension, so 300.7 becomes 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
