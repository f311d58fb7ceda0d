/*
 * Hosts a MagicIndicator title strip above a pager, both inflated from one layout, and wires them
 * to a caller-supplied list of TabItem pages. Each initTabLayoutOf… variant first sizes and
 * colours the strip. It then builds a fresh adapter over that list and installs a CommonNavigator
 * whose title views move the pager when clicked. Finally it binds strip and pager with
 * ViewPagerHelper and selects the starting page. The pager adapter and the navigator adapter both
 * read the same list, so the number of titles and the number of pages stay equal. One init method
 * must run before getCurrentTab returns anything but null; the two-argument overloads start at
 * page 0.
 */
package com.minozo.hefeisport.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsano.lib.core.utils.ExAndroid;
import com.torsano.lib.core.utils.ExConvert;
import com.torsano.lib.core.utils.ExDevice;
import com.minozo.hefeisport.R;
import com.minozo.hefeisport.view.tab.GXAssociationPagerTitleView;
import com.minozo.hefeisport.view.tab.GXStadiumChooseListPagerTitleView;
import com.minozo.hefeisport.view.tab.GXStadiumListPagerTitleView;
import com.minozo.hefeisport.view.tab.GXUserListTitleTZView;
import com.minozo.hefeisport.view.tab.GXUserListTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class GXTabLayout extends LinearLayout {

    /**
     * Kept for later inflation, resource and dp work; several init methods cast it to Activity, so
     * those throw ClassCastException unless the view was created with an Activity context.
     */
    private Context mContext;
    /**
     * Every variant calls setCanScroll on it: true for all of them except the stadium-choose
     * variant, which passes false.
     */
    private GXMainViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    /**
     * Stays null until an init method runs; getCurrentTab treats null as "not set up yet", and
     * each later init call replaces it.
     */
    private MyFragmentPagerAdapter mAdapter;

    public GXTabLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GXTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children direct children of this view,
     * which is why findViewById on this finds the strip and pager straight away.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_tablayout_view, GXTabLayout.this, true);
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.viewPager);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Looks up the pager's current position in the list passed to the latest init call, by
     * reference, so shrinking that list afterwards can make get throw IndexOutOfBoundsException.
     */
    public TabItem getCurrentTab() {
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.mTabList.get(mViewPager.getCurrentItem());
    }

    /**
     * Falls back to 0 when the layout has no view with the pager id.
     */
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
     * Tag-style variant: a 60 dp strip on the primary colour, with titles spread evenly by adjust
     * mode and no indicator line.
     */
    public void initTabLayoutOfUserTZList(FragmentManager fm, List<TabItem> list, int crtIndex) {
        // The layout params are changed in place, so the new size takes effect on the next layout
        // pass rather than immediately.
        mMagicIndicator.getLayoutParams().height = ExConvert.INSTANCE.getDip2Px(mContext, 60);
        mMagicIndicator.getLayoutParams().width = ExDevice.INSTANCE.getResolutionWidth((Activity) mContext);
        mMagicIndicator.setBackgroundColor(ExAndroid.INSTANCE.resources().getColor(R.color.colorPrimary));

        mAdapter = new MyFragmentPagerAdapter(fm, list);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every page alive once created. For example, with 4
        // tabs the limit is 4, while the farthest page is only 3 away.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setCanScroll(true);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        // The navigator adapter reads the same list as the pager adapter, so each title index
        // matches the page it selects.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Selection is shown through the text colour and the normal or selected background
                // drawable on each title, because getIndicator returns null.
                final GXUserListTitleTZView simplePagerTitleView = new GXUserListTitleTZView(context);
                simplePagerTitleView.setNormalColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));
                simplePagerTitleView.setSelectedColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_e2a14f));
                simplePagerTitleView.setNormalDraw(R.drawable.shape_user_tizhi_tag_nor);
                simplePagerTitleView.setSelectedDraw(R.drawable.shape_user_tizhi_tag_sel);
                simplePagerTitleView.setText(list.get(index).mTitle);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing the page here lets the ViewPagerHelper binding move the
                        // highlight, so the title does not set its own selected state.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

        });
        // The navigator must be set on the strip before binding; bind then forwards the pager's
        // scroll and selection events to the strip, which passes them on to the navigator.
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        // Selecting after bind lets the strip see the starting page. ViewPager clamps an
        // out-of-range index to 0 or count − 1; for example, 7 with 3 pages selects page 2.
        mViewPager.setCurrentItem(crtIndex);
    }

    public void initTabLayoutOfUserList(FragmentManager fm, List<TabItem> list) {
        initTabLayoutOfUserList(fm, list, 0);
    }

    /**
     * Plain-list variant: a 40 dp white strip with dark titles, an evenly spread layout, and a
     * short line under the selected title.
     */
    public void initTabLayoutOfUserList(FragmentManager fm, List<TabItem> list, int crtIndex) {
        mMagicIndicator.getLayoutParams().height = ExConvert.INSTANCE.getDip2Px(mContext, 40);
        mMagicIndicator.getLayoutParams().width = ExDevice.INSTANCE.getResolutionWidth((Activity) mContext);
        mMagicIndicator.setBackgroundColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));

        mAdapter = new MyFragmentPagerAdapter(fm, list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setCanScroll(true);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final GXUserListTitleView simplePagerTitleView = new GXUserListTitleView(context);
                simplePagerTitleView.setNormalColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_303030));
                simplePagerTitleView.setSelectedColor(ExAndroid.INSTANCE.resources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setText(list.get(index).mTitle);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY draws the line at exactly the width set below, 10 dp, whatever the
                // title's own width, in the primary colour.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                indicator.setColors(ExAndroid.INSTANCE.resources().getColor(R.color.colorPrimary));
                return indicator;
            }

        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        mViewPager.setCurrentItem(crtIndex);
    }

    public void initTabLayoutOfStadiumChooseList(FragmentManager fm, List<TabItem> list) {
        initTabLayoutOfStadiumChooseList(fm, list, 0);
    }

    /**
     * An 80 dp white strip without adjust mode, so titles keep their own widths. Swiping is turned
     * off, which means pages change only through title clicks or setCurrentItem calls.
     */
    public void initTabLayoutOfStadiumChooseList(FragmentManager fm, List<TabItem> list, int crtIndex) {
        mMagicIndicator.getLayoutParams().height = ExConvert.INSTANCE.getDip2Px(mContext, 80);
        mMagicIndicator.getLayoutParams().width = ExDevice.INSTANCE.getResolutionWidth((Activity) mContext);
        mMagicIndicator.setBackgroundColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));

        mAdapter = new MyFragmentPagerAdapter(fm, list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setCanScroll(false);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                GXStadiumChooseListPagerTitleView simplePagerTitleView = new GXStadiumChooseListPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_303030));
                simplePagerTitleView.setSelectedColor(ExAndroid.INSTANCE.resources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setText(list.get(index).mTitle);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                indicator.setColors(ExAndroid.INSTANCE.resources().getColor(R.color.colorPrimary));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        mViewPager.setCurrentItem(crtIndex);
    }

    public void initTabLayoutOfStadiumList(FragmentManager fm, List<TabItem> list) {
        initTabLayoutOfStadiumList(fm, list, 0);
    }

    /**
     * Leaves the strip's size as the layout XML gives it and only sets the background. Normal and
     * selected title colours are both white, and there is no indicator, so any selection cue must
     * come from the title view class itself.
     */
    public void initTabLayoutOfStadiumList(FragmentManager fm, List<TabItem> list, int crtIndex) {
        mMagicIndicator.setBackgroundColor(ExAndroid.INSTANCE.resources().getColor(R.color.colorPrimary));

        mAdapter = new MyFragmentPagerAdapter(fm, list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setCanScroll(true);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                GXStadiumListPagerTitleView simplePagerTitleView = new GXStadiumListPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));
                simplePagerTitleView.setSelectedColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));
                simplePagerTitleView.setText(list.get(index).mTitle);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        mViewPager.setCurrentItem(crtIndex);
    }

    public void initTabLayoutOfAssociation(FragmentManager fm, List<TabItem> list) {
        initTabLayoutOfAssociation(fm, list, 0);
    }

    /**
     * Sets a 50 dp height but no background colour, so the strip keeps the one from the layout.
     */
    public void initTabLayoutOfAssociation(FragmentManager fm, List<TabItem> list, int crtIndex) {
        mMagicIndicator.getLayoutParams().height = ExConvert.INSTANCE.getDip2Px(mContext, 50);
        mMagicIndicator.getLayoutParams().width = ExDevice.INSTANCE.getResolutionWidth((Activity) mContext);

        mAdapter = new MyFragmentPagerAdapter(fm, list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setCanScroll(true);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                GXAssociationPagerTitleView simplePagerTitleView = new GXAssociationPagerTitleView(context);
                // Each title is made one third of the screen width using integer division; for
                // example, 1080 px gives 360 px and 1000 px gives 333 px.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ExDevice.INSTANCE.getResolutionWidth((Activity) mContext) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
                simplePagerTitleView.setLayoutParams(ll);
                simplePagerTitleView.setNormalColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_333333));
                simplePagerTitleView.setSelectedColor(ExAndroid.INSTANCE.resources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setText(list.get(index).mTitle);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        mViewPager.setCurrentItem(crtIndex);
    }

    /**
     * TabItem.
     */
    public static class TabItem {

        /**
         * A title paired with a fragment that is already built. The title is used both as the
         * strip text and as the adapter's page title.
         */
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

        /**
         * Keeps the caller's list itself, not a copy, so later edits to it change what the adapter
         * reports.
         */
        public MyFragmentPagerAdapter(FragmentManager fm, List<TabItem> list) {
            super(fm);
            mTabList = list;
        }

        private List<TabItem> mTabList;

        /**
         * Returns the prebuilt fragment rather than creating one. FragmentPagerAdapter calls this
         * only when its FragmentManager holds no fragment for that position yet.
         */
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

        /**
         * POSITION_NONE makes ViewPager treat every existing page as removed on
         * notifyDataSetChanged, so it rebuilds all pages from getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
