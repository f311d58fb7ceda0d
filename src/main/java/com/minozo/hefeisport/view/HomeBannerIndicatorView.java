/*
 * Draws a row of banner page-indicator dots and highlights the current one. Callers first call
 * buildFlagsWith to set how many dots exist, then call setFlags whenever the page changes. Each
 * call resets the shared boolean array and posts a redraw. onLayout caches the view size, and
 * onDraw uses it to lay out one square cell per flag. The row is placed by gravity, and either the
 * normal or the focused drawable is drawn inset inside each cell. Cell sizes and drawables come
 * from XML attributes, with dp-based defaults when an attribute is absent.
 */
package com.minozo.hefeisport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.minozo.hefeisport.R;

import java.util.Arrays;

public class HomeBannerIndicatorView extends View {

    /**
     * Index 0 holds the normal dot and index 1 the focused dot; drawImages picks between them with
     * mFlags[i] ? 1 : 0.
     */
    private final Drawable[] mDrawables = new Drawable[2];

    /**
     * 圆点之间间距
     */
    private float mCellPadding;

    /**
     * 圆点宽度
     */
    private float mCellSideLength;

    /**
     * 左边距
     */
    private float mCellLeftPadding;

    /**
     * 右边距
     */
    private float mCellRightPadding;

    /**
     * 圆点数量
     */
    private int  mCount;
    /**
     * 1 puts the row at the left edge, 3 at the right edge, and any other value centres it.
     */
    private int  mGravity;
    /**
     * One entry per dot, with at most one set to true; stays null until buildFlagsWith runs, and
     * drawImages then draws nothing.
     */
    private boolean[] mFlags;
    /**
     * Width and height cached in onLayout so drawImages can position the row without querying the
     * view each frame.
     */
    private float mWidth;
    private float mHeight;

    public HomeBannerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public HomeBannerIndicatorView(Context context) {
        this(context, null);
    }

    public HomeBannerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化控件
     */
    public void init(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs , R.styleable.HomeBannerIndicatorView);
        // Each default is converted from dp, so 28dp becomes 84px on a screen with density 3.
        mCellSideLength = a.getDimension(R.styleable.HomeBannerIndicatorView_indicatorCellSideLength, dp2px(context, 28));
        mCellPadding = a.getDimension(R.styleable.HomeBannerIndicatorView_indicatorCellPadding, dp2px(context, 10));
        mCellLeftPadding = a.getDimension(R.styleable.HomeBannerIndicatorView_indicatorCellLeftPadding, dp2px(context, 2));
        mCellRightPadding = a.getDimension(R.styleable.HomeBannerIndicatorView_indicatorCellRightPadding, dp2px(context, 2));
        // The default value 2 matches neither 1 nor 3, so the dots are centred unless the
        // attribute says otherwise.
        mGravity = a.getInt(R.styleable.HomeBannerIndicatorView_indicatorGravity, 2);

        //非背景图
        Drawable normal = a.getDrawable(R.styleable.HomeBannerIndicatorView_indicatorIconNormal);
        //选中时背景图
        Drawable focused = a.getDrawable(R.styleable.HomeBannerIndicatorView_indicatorIconFocused);
        // A missing attribute falls back to the bundled dot drawables, so neither slot is ever
        // null when drawing.
        mDrawables[0] = (normal == null) ? context.getResources().getDrawable(R.drawable.dot_normal) : normal;
        mDrawables[1] = (focused == null) ? context.getResources().getDrawable(R.drawable.dot_banner_focused) : focused;
        a.recycle();
    }

    /**
     * Must be called before setFlags; it replaces the array, so any previous selection is lost and
     * all dots are drawn as normal.
     */
    public void buildFlagsWith(int count){
        this.mCount = count;
        mFlags = new boolean[mCount];
        Arrays.fill(mFlags, false);
        this.postInvalidate();
    }

    /**
     * current must lie in 0..count-1 for the last buildFlagsWith call, otherwise the array index
     * throws.
     */
    public void setFlags(int current){
        Arrays.fill(mFlags, false);
        mFlags[current] = true;
        this.postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here rather than in onDraw; a zero size before the first layout would make the
        // centred start position negative.
        this.mWidth = this.getWidth();
        this.mHeight = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawImages(canvas);
    }

    /**
     * 显示图片
     */
    private void drawImages(Canvas canvas) {
        //重心方向为中间（默认）
        float left = (mWidth - mCount * mCellSideLength) * 0.5f;
        //重心方向为左边
        if (mGravity == 1){
            left = mCellLeftPadding;
        }
        //重心方向为右边
        else if (mGravity == 3){
            left = mWidth - (mCount * mCellSideLength) - mCellRightPadding;
        }
        // Each dot occupies a square cell of mCellSideLength, centred vertically in the view.
        float top = (mHeight - mCellSideLength) * 0.5f;
        float padding = mCellPadding;
        float increase = mCellSideLength;
        // mCellPadding insets the dot on every side of its cell, so with side 28dp and padding
        // 10dp the dot is 8dp and consecutive dots start 28dp apart.
        float size = mCellSideLength - padding * 2;

        if(mFlags != null){
            for (int i = 0, length = mFlags.length; i < length; i++) {
                // Adding 0.5f before the int cast rounds to the nearest pixel; for example, with
                // width 300, three cells of 84 and centred gravity, left is 24 and the first dot
                // starts at 24 + 30 = 54.
                int cellLeft = (int) (left + i * increase + padding + 0.5f);
                int cellTop = (int) (top + padding + 0.5f);
                int cellRight = (int) (cellLeft + size + 0.5f);
                int cellBottom = (int) (cellTop + size + 0.5f);
                mDrawables[0].setBounds(cellLeft, cellTop, cellRight, cellBottom);
                // Both drawables get the same bounds so either can be drawn for this cell.
                mDrawables[1].setBounds(cellLeft, cellTop, cellRight, cellBottom);

                mDrawables[mFlags[i] ? 1 : 0].draw(canvas);
            }
        }

    }



    /**
     * dp与像素
     */
    private float dp2px(Context context, float dp) {
        // Converts using the device display density.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }



}
