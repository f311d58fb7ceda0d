/*
 * Small stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
 * served by Maven Central. Only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line along the bottom, centred under the selected title and sliding with the pager.
 * Its width is the title's (MODE_MATCH_EDGE), the title text's (MODE_WRAP_CONTENT) or the set
 * line width (MODE_EXACTLY); its colour is colors[position % colors.length].
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;
    private float mLineHeight;
    private List<Integer> mColors;
    private ViewGroup mTitles;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void attachTitles(ViewGroup titles) {
        mTitles = titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.getChildCount() == 0) return;
        int last = mTitles.getChildCount() - 1;
        int from = Math.max(0, Math.min(last, mPosition));
        View a = mTitles.getChildAt(from);
        View b = mTitles.getChildAt(Math.min(last, from + 1));
        float center = centre(a) + (centre(b) - centre(a)) * mOffset;
        float width = width(a) + (width(b) - width(a)) * mOffset;
        mRect.set(center - width / 2, getHeight() - mLineHeight, center + width / 2, getHeight());
        // The colour switches from one entry to the next here, whereas the library's
        // LinePagerIndicator blends the current and next entries' colours by the scroll offset.
        if (mColors != null && !mColors.isEmpty()) mPaint.setColor(mColors.get(from % mColors.size()));
        // The ends are always rounded with half the line height here, whereas the library draws
        // with a separate round radius that defaults to 0.
        canvas.drawRoundRect(mRect, mLineHeight / 2, mLineHeight / 2, mPaint);
    }

    private float centre(View title) {
        return mTitles.getLeft() + title.getLeft() + title.getWidth() / 2f;
    }

    private float width(View title) {
        if (mMode == MODE_EXACTLY) return mLineWidth;
        if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView tv = (TextView) title;
            return tv.getPaint().measureText(tv.getText().toString());
        }
        return title.getWidth();
    }
}
