package com.minozo.hefeisport.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon button whose art is a plain placeholder shape: its contentDescription is written over
 * the shape in white, so the button shows its word. It shows and hides like any ImageView.
 */
public class WordImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null) return;
        float room = getWidth() - getPaddingLeft() - getPaddingRight();
        mPaint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity, room / (word.length() + 0.5f)));
        float x = getPaddingLeft() + room / 2;
        float y = (getPaddingTop() + getHeight() - getPaddingBottom() - mPaint.ascent() - mPaint.descent()) / 2;
        canvas.drawText(word, 0, word.length(), x, y, mPaint);
    }
}
