/*
 * Small stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
 * served by Maven Central. Only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of the adapter's title views with its indicator laid over them. In adjust mode the titles
 * share the width evenly; otherwise each keeps its own width and the row scrolls sideways,
 * bringing the selected title into view. Title views that come with LinearLayout params keep them.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitles;
    private IPagerIndicator mIndicator;
    private HorizontalScrollView mScroll;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        // This stub rebuilds the row at once on each mode change, whereas the library's
        // setAdjustMode only stores the flag, which is read when the navigator builds its views on
        // being attached to a MagicIndicator.
        build();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        mScroll = null;
        if (mAdapter == null) return;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mTitles = new LinearLayout(context);
        content.addView(mTitles, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View title = (View) mAdapter.getTitleView(context, i);
            ViewGroup.LayoutParams lp = title.getLayoutParams();
            if (!(lp instanceof LinearLayout.LayoutParams)) {
                lp = mAdjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            mTitles.addView(title, lp);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator != null) {
            mIndicator.attachTitles(mTitles);
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScroll = new HorizontalScrollView(context);
            mScroll.setHorizontalScrollBarEnabled(false);
            mScroll.setFillViewport(true);
            mScroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(mSelected);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        mSelected = position;
        if (mTitles == null) return;
        int count = mTitles.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTitles.getChildAt(i);
            if (!(child instanceof IPagerTitleView)) continue;
            if (i == position) {
                ((IPagerTitleView) child).onSelected(i, count);
            } else {
                ((IPagerTitleView) child).onDeselected(i, count);
            }
        }
        if (mIndicator != null) mIndicator.onPageSelected(position);
        if (mScroll != null && position >= 0 && position < count) {
            final View selected = mTitles.getChildAt(position);
            mScroll.post(new Runnable() {
                @Override
                public void run() {
                    if (mScroll != null) mScroll.smoothScrollTo(selected.getLeft() - (mScroll.getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }
}
