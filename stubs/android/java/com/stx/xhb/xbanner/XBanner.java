/*
 * Small stand-in for the XBanner library (com.stx.xhb.xbanner), which is not served by Maven
 * Central. Only the members the app calls, written from its callers.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a pager with one ImageView per model, filled by the XBannerAdapter. While attached it
 * moves on to the next page (wrapping round) every five seconds when there is more than one page.
 */
public class XBanner extends FrameLayout {

    private static final long PLAY_INTERVAL = 5000;

    private final ViewPager mPager;
    private final List<Object> mModels = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            if (mModels.size() > 1) mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mModels.size());
            mHandler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param models one page per model, handed back to the adapter
     * @param tips   page captions; not shown by this banner
     */
    public void setData(List<?> models, List<String> tips) {
        mModels.clear();
        if (models != null) mModels.addAll(models);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mModels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (mAdapter != null) mAdapter.loadBanner(XBanner.this, mModels.get(position), view, position);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onItemClick(XBanner.this, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        // pages made before the adapter was set are made again with it
        if (mPager.getAdapter() != null) mPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mPlay);
        mHandler.postDelayed(mPlay, PLAY_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mPlay);
        super.onDetachedFromWindow();
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }
}
