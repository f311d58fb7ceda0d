/*
 * Drives a pager from exactly three fixed text tabs in the inflated layout, instead of a generated
 * title strip. The init method installs an adapter over the caller's three TabItems and maps each
 * tab's click to page 0, 1 or 2. It then keeps the tab colours and backgrounds in step with the
 * selected page. Repainting happens in updateOfView, which runs once at setup and then from a
 * page-change listener on every selection.
 */
package com.minozo.hefeisport.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.utils.ExAndroid;
import com.minozo.hefeisport.R;

import java.util.List;

public class GXTabLayoutTZ extends LinearLayout {

    private Context mContext;
    private TextView mTvTZ;
    private GXMainViewPager mViewPager;
    private TextView mTvXY;
    private TextView mTvYD;
    /**
     * Null until an init call with a three-item list succeeds, and getCurrentTab returns null
     * while it is.
     */
    private MyFragmentPagerAdapter mAdapter;

    public GXTabLayoutTZ(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GXTabLayoutTZ(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_tablayout_view_tz, GXTabLayoutTZ.this, true);
        mTvTZ = findViewById(R.id.tv_tizhi);
        mTvXY = findViewById(R.id.tv_xueya);
        mTvYD = findViewById(R.id.tv_yundong);
        mViewPager = findViewById(R.id.viewPager);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public TabItem getCurrentTab() {
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.mTabList.get(mViewPager.getCurrentItem());
    }

    public int getCurrentIndex() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    public void initTabLayoutOfUserTZList(FragmentManager fm, List<TabItem> list) {
        initTabLayoutOfUserTZList(fm, list, 0);
    }

    /**
     * Any list size other than 3 returns silently before anything is wired, leaving the adapter,
     * clicks and listener as they were, because the three tab views are hardwired to pages 0 to 2.
     */
    public void initTabLayoutOfUserTZList(FragmentManager fm, List<TabItem> list, int crtIndex) {
        if (list.size() != 3){
            return;
        }

        mAdapter = new MyFragmentPagerAdapter(fm, list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setCanScroll(true);

        mTvTZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        mTvXY.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        mTvYD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });

        // The listener is added only after this selection, so updateOfView is called directly here
        // to paint the starting tab.
        mViewPager.setCurrentItem(crtIndex);
        updateOfView(crtIndex);

        // Each init call adds another listener. A second call therefore leaves two listeners, each
        // repainting the same tabs on every page change.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateOfView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets all three tabs and then highlights one. For example, position 1 selects the second
     * tab; any position outside 0 to 2 leaves all three in the normal style.
     */
    private void updateOfView(int position){
        updateOfNorView(mTvTZ);
        updateOfNorView(mTvXY);
        updateOfNorView(mTvYD);

        switch (position){
            case 0:{
                updateOfSelectView(mTvTZ);
            }
            break;
            case 1:{
                updateOfSelectView(mTvXY);
            }
            break;
            case 2:{
                updateOfSelectView(mTvYD);
            }
            break;
            default:{
            }
        }
    }

    private void updateOfSelectView(TextView tv){
        tv.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_e2a14f));
        tv.setBackgroundResource(R.drawable.shape_user_tizhi_tag_sel);
    }

    private void updateOfNorView(TextView tv){
        tv.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));
        tv.setBackgroundResource(R.drawable.shape_user_tizhi_tag_nor);
    }

    /**
     * TabItem.
     */
    public static class TabItem {

        public TabItem(String title, Fragment fragment) {
            mTitle = title;
            mFragment = fragment;
        }

        public String mTitle;
        public Fragment mFragment;
        public int mNorDrawable;
        public int mSelDrawable;
    }

    /**
     * MyFragmentPagerAdapter.
     */
    private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm, List<TabItem> list) {
            super(fm);
            mTabList = list;
        }

        private List<TabItem> mTabList;

        @Override
        public Fragment getItem(int i) {
            return mTabList.get(i).mFragment;
        }

        @Override
        public int getCount() {
            return mTabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList.get(position).mTitle;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
