/*
 * Small stand-in for the hedgehog RatingBar library (com.hedgehog.ratingbar), which is not served
 * by Maven Central. Only the members the app calls, written from its callers.
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars, each a plain solid circle, showing a score from 0 to 5; a fractional score
 * fills part of a star. Star size follows the view height (14dp when the height is not fixed).
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStarSize;
    private float mStarValue;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyPaint.setColor(0xFFDDDDDD);
        mFullPaint.setColor(0xFFFFB400);
    }

    public void setStar(float star) {
        mStarValue = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return mStarValue;
    }

    private float gap() {
        return mStarSize / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float fallback = 14 * getResources().getDisplayMetrics().density;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) fallback + getPaddingTop() + getPaddingBottom();
        mStarSize = Math.max(1f, height - getPaddingTop() - getPaddingBottom());
        int width = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * gap()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (mStarSize + gap());
            canvas.save();
            canvas.translate(left, getPaddingTop());
            canvas.drawCircle(mStarSize / 2, mStarSize / 2, mStarSize / 2, mEmptyPaint);
            float fill = Math.max(0f, Math.min(1f, mStarValue - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                canvas.drawCircle(mStarSize / 2, mStarSize / 2, mStarSize / 2, mFullPaint);
            }
            canvas.restore();
        }
    }
}
