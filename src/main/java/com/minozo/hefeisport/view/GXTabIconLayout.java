/*
 * Shows a list of icons as swipeable pages of eight, in two rows of four, inside a ViewPager with
 * a dot indicator below. setDataIcon splits the list into pages, builds each page through
 * renderIconPage and renderIconData, and hands the views to IconPagerAdapter. With more than one
 * page, a copy of the last page is put in front and a copy of the first page at the end, so
 * swiping past either end wraps around. IconPageChangeListener maps a selected copy to its real
 * page and jumps there once scrolling stops, while turnIconPageDot moves the dot and updates
 * mCurrentIndex. A click on an icon reaches the listener from setOnClickIcon with the icon's
 * IconInfo attached as a tag.
 */
package com.minozo.hefeisport.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.utils.ExDevice;
import com.torsano.lib.core.utils.ExIs;
import com.minozo.hefeisport.R;
import com.minozo.hefeisport.bean.IconInfo;
import com.minozo.hefeisport.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GXTabIconLayout extends LinearLayout {
    /**
     * Holds the page views in adapter order, including the two wrap-around copies when there are
     * several pages.
     */
    private ArrayList<View> mIconPages;
    private ViewPager       mIconViewPager;
    private IconPagerAdapter mAdapter;
    private Context         mContext;
    /**
     * Zero-based index of the real page whose dot is lit, shared by setDataIcon and
     * turnIconPageDot.
     */
    private int             mCurrentIndex;
    private HomeBannerIndicatorView mIconViewInd; // 图标列表圆点显示

    private View.OnClickListener mListener;

    public GXTabIconLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GXTabIconLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflates the layout into this view and looks up the pager and indicator, which setDataIcon
     * needs, so every constructor calls it first.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_icon_tablayout_view, this, true);
        mIconViewPager = findViewById(R.id.icon_view_pager);
        mIconViewInd = findViewById(R.id.icon_dot_box_ext);
    }

    /**
     *
     * @param listener 分类图标点击事件
     */
    public void setOnClickIcon(View.OnClickListener listener) {
        // The listener is read when a click happens, so it may be set before or after setDataIcon.
        mListener = listener;
    }

    /**
     * 一页两行，每行4个
     */
    public static final int ICON_ROW_ONE_ICON_ONE   = 0;// 第一行第一个数据角标为0
    public static final int ICON_ROW_ONE_ICON_TWO   = 1;
    public static final int ICON_ROW_ONE_ICON_THREE = 2;
    public static final int ICON_ROW_ONE_ICON_FOUR  = 3;

    public static final int ICON_ROW_TWO_ICON_ONE   = 4;// 第二行第一个数据角标为4
    public static final int ICON_ROW_TWO_ICON_TWO   = 5;
    public static final int ICON_ROW_TWO_ICON_THREE = 6;
    public static final int ICON_ROW_TWO_ICON_FOUR  = 7;

    /**
     * A page holds ICON_ROW_COUNT * 2 icons, which the paging arithmetic below relies on.
     */
    public static final int ICON_ROW_COUNT = 4;//每行图标个数
    /**
     * 展示分类图标
     *
     * @param datas 需要展示的图标
     */
    public void setDataIcon(List<IconInfo> datas) {
        // An empty or null list returns early and leaves the pager as it was.
        if (ExIs.INSTANCE.isEmpty(datas)) return;

        int dataSize = datas.size();
        // Rounds the page count up. For example, 10 icons give 10 % 8 = 2 > 0, so 10 / 8 + 1 = 2
        // pages, while exactly 8 icons give 1 page.
        int pageCount = (dataSize % (ICON_ROW_COUNT * 2) > 0) ? (dataSize / (ICON_ROW_COUNT * 2) + 1) : (dataSize / (ICON_ROW_COUNT * 2));

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mIconPages = new ArrayList<>();

        for (int position = 0; position < pageCount; position++) {
            // The last page runs to the end of the list, because it may hold fewer than eight
            // icons. With 10 icons, page 1 gets indices 8 and 9.
            if (position == (pageCount - 1)) {
                View view = renderIconPage(position, datas.subList(position * ICON_ROW_COUNT * 2, dataSize), windowManager);
                if (view != null) {
                    mIconPages.add(view);
                }
            } else {
                View view = renderIconPage(position, datas.subList(position * ICON_ROW_COUNT * 2, (position + 1) * ICON_ROW_COUNT * 2), windowManager);
                if (view != null) {
                    mIconPages.add(view);
                }
            }
        }

        // For pageCount pages the adapter ends up with pageCount + 2 views: position 0 is a copy
        // of the last page, 1 to pageCount are the real pages, and pageCount + 1 is a copy of the
        // first page.
        if (pageCount > 1) {
            //追加布局到首尾
            View firstView = renderIconPage(pageCount - 1, datas.subList((pageCount - 1) * ICON_ROW_COUNT * 2, dataSize), windowManager);
            if (firstView != null) {
                mIconPages.add(0, firstView);
            }

            // Here the list has more than eight items, so taking the first eight for the trailing
            // copy stays within range.
            View lastView = renderIconPage(0, datas.subList(0, ICON_ROW_COUNT * 2), windowManager);
            if (lastView != null) {
                mIconPages.add(mIconPages.size(), lastView);
            }
        }

        //设置适配器
        mAdapter = new IconPagerAdapter(mIconPages, mIconViewInd);

        // Dots are built only for more than one page, and their count leaves out the two copies.
        if (pageCount > 1) mIconViewInd.buildFlagsWith(pageCount);

        if (ExIs.INSTANCE.isEmpty(mIconViewPager.getAdapter())) {
            mIconViewPager.setAdapter(mAdapter);
        } else {
            // The new adapter takes the earlier one's place, so the pager drops the old pages.
            mAdapter.setIconPages(mIconPages);
            mIconViewPager.setAdapter(mAdapter);
        }
        // A new listener is set on every call, so it always works with the current page count.
        mIconViewPager.setOnPageChangeListener(new IconPageChangeListener(pageCount));

        // Only a multi-page adapter has more than one view. The pager opens at mCurrentIndex + 1
        // to skip the leading copy, and the matching dot is lit.
        if (mAdapter.getCount() > 1) {
            mIconViewPager.setCurrentItem(mCurrentIndex + 1);
            mAdapter.changeFocus(mCurrentIndex);
        }
    }

    /**
     * Returns null for a null or empty slice, so callers add no page for it.
     */
    private View renderIconPage(int pagePosition, List<IconInfo> iconInfos, WindowManager wm) {
        if (iconInfos == null) return null;

        int iconDataSize = iconInfos.size();
        if (iconDataSize == 0) return null;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The page is inflated with no parent, and its size comes from the layout params set
        // below.
        View rootView = inflater.inflate(R.layout.home_block_icon_layout, null);

        LinearLayout iconLineOne = rootView.findViewById(R.id.layout_icon_line_one);
        LinearLayout iconLineTwo = rootView.findViewById(R.id.layout_icon_line_two);
        // 行高按屏宽 146/750 计算
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay().getWidth() * 146 / 750);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // On a 1080 px screen, the side padding is 1080 × 12.5 / 750 × 0.5 = 9 px, and each icon
        // is (1080 − 18) / 4 = 265 px wide, so four icons and the padding fill the row.
        int pdWidth = (int) (displayMetrics.widthPixels * 12.5 / 750 * 0.5);
        int iconSize = (int) ((displayMetrics.widthPixels - displayMetrics.widthPixels * 12.5 / 750) / 4);

        iconLineOne.setLayoutParams(lineParams);
        iconLineOne.setPadding(pdWidth, 0, pdWidth, 0);

        iconLineTwo.setLayoutParams(lineParams);
        iconLineTwo.setPadding(pdWidth, 0, pdWidth, 0);

        /**
         * 设定每个图标组件的宽度，然后根据数据的大小来设置每个图标的显示
         * 每页分类图标最多8个
         */
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each slice index picks a fixed slot: 0–3 fill row one and 4–7 fill row two. Only filled
        // slots are made visible, so on a short last page the other slots keep whatever the
        // inflated layout gives them.
        for (int iconIndex = 0; iconIndex < iconDataSize; iconIndex++) {
            IconInfo iconInfo = iconInfos.get(iconIndex);
            switch (iconIndex) {
                case ICON_ROW_ONE_ICON_ONE:
                    View iconOne = iconLineOne.findViewById(R.id.layout_icon_0);
                    iconOne.setVisibility(View.VISIBLE);
                    iconOne.setLayoutParams(iconParams);
                    // pagePosition × 8 + iconIndex is the item's index in the full list. For
                    // example, page 1, slot 2 gives 10.
                    renderIconData(iconOne, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;

                case ICON_ROW_ONE_ICON_TWO:
                    View iconTwo = iconLineOne.findViewById(R.id.layout_icon_1);
                    iconTwo.setLayoutParams(iconParams);
                    iconTwo.setVisibility(View.VISIBLE);
                    renderIconData(iconTwo, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;

                case ICON_ROW_ONE_ICON_THREE:
                    View iconThree = iconLineOne.findViewById(R.id.layout_icon_2);
                    iconThree.setLayoutParams(iconParams);
                    iconThree.setVisibility(View.VISIBLE);
                    renderIconData(iconThree, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;

                case ICON_ROW_ONE_ICON_FOUR:
                    View iconFour = iconLineOne.findViewById(R.id.layout_icon_3);
                    iconFour.setLayoutParams(iconParams);
                    iconFour.setVisibility(View.VISIBLE);
                    renderIconData(iconFour, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;

                case ICON_ROW_TWO_ICON_ONE:
                    View iconFive = iconLineTwo.findViewById(R.id.layout_icon_5);
                    iconFive.setLayoutParams(iconParams);
                    iconFive.setVisibility(View.VISIBLE);
                    renderIconData(iconFive, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;

                case ICON_ROW_TWO_ICON_TWO:
                    View iconSix = iconLineTwo.findViewById(R.id.layout_icon_6);
                    iconSix.setLayoutParams(iconParams);
                    iconSix.setVisibility(View.VISIBLE);
                    renderIconData(iconSix, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;

                case ICON_ROW_TWO_ICON_THREE:
                    View iconSeven = iconLineTwo.findViewById(R.id.layout_icon_7);
                    iconSeven.setLayoutParams(iconParams);
                    iconSeven.setVisibility(View.VISIBLE);
                    renderIconData(iconSeven, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;

                case ICON_ROW_TWO_ICON_FOUR:
                    View iconEight = iconLineTwo.findViewById(R.id.layout_icon_8);
                    iconEight.setLayoutParams(iconParams);
                    iconEight.setVisibility(View.VISIBLE);
                    renderIconData(iconEight, pagePosition * ICON_ROW_COUNT * 2 + iconIndex, iconInfo, displayMetrics);
                    break;
            }
        }

        return rootView;
    }

    /**
     * 渲染Icon图标
     * @param iconBox
     * @param iconDataPosition
     * @param iconInfo
     * @param displayMetrics
     */
    private void renderIconData(final View iconBox, final int iconDataPosition,  final IconInfo iconInfo, DisplayMetrics displayMetrics) {

        ImageView iconPic = iconBox.findViewById(R.id.icon_pic);
        LinearLayout.LayoutParams picLp = (LinearLayout.LayoutParams) iconPic.getLayoutParams();
        // Sizes scale with screen width on a 750-wide base. On a 1080 px screen, the picture is
        // 115 px high with a 34 px top margin.
        picLp.height = (displayMetrics.widthPixels * 80 / 750);
        picLp.topMargin = (displayMetrics.widthPixels * 24 / 750);
        updateImageUriOfIcon(iconPic, iconInfo.icon);

        TextView iconTitle = iconBox.findViewById(R.id.icon_title);

        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) iconTitle.getLayoutParams();
        // On a 1080 px screen, the title is 34 px high with a 17 px top margin.
        titleLp.height = (displayMetrics.widthPixels * 24 / 750);
        titleLp.topMargin = (displayMetrics.widthPixels * 12 / 750);

        iconTitle.setText(iconInfo.codeName);

        // Clicking does nothing until a listener is set. When one is set, the IconInfo is stored
        // as a tag on the box under custom_mid_icons before the box is passed on, so the listener
        // can read which icon was clicked.
        iconBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ExIs.INSTANCE.isEmpty(mListener)) {
                    iconBox.setTag(R.id.custom_mid_icons, iconInfo);
                    mListener.onClick(iconBox);
                }
            }
        });
    }

    private void updateImageUriOfIcon(ImageView imageView, String iconUrl) {
        String iconUri = iconUrl;
        // Below API 17, a URL ending in ".png.webp" is loaded in its ".png" form instead. For
        // example, "a.png.webp" becomes "a.png". Other URLs and newer platforms use the URL
        // unchanged.
        if (ExDevice.INSTANCE.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1 && iconUrl.endsWith(".png.webp")) {
            iconUri = iconUrl.replace(".png.webp", ".png");
        }

        ImageLoader.INSTANCE.load(iconUri, imageView);
    }

    /**
     * Receives a pager position and lights the dot for the real page it stands for.
     */
    private void turnIconPageDot(int position) {
        IconPagerAdapter adapter = (IconPagerAdapter) mIconViewPager.getAdapter();
        if (adapter == null) return;

        // This bound is the adapter count minus one. The positions the listener passes stay within
        // 1..pageCount, so newPosition always falls inside it.
        int iconPageCount = adapter.getCount() - 1;

        int newPosition = position - 1; //-1，去除首部填充布局

        // The dot is updated only when the page actually changes, which avoids a second update
        // when the pager jumps from a copy to its real page.
        if (newPosition >= 0 && newPosition <= iconPageCount && mCurrentIndex != newPosition) {
            adapter.changeFocus(newPosition);
            mCurrentIndex = newPosition;
        }
    }

    /**
     * Serves the prebuilt page views directly. Each view exists once, so instantiateItem and
     * destroyItem add and remove that same instance, and isViewFromObject compares by identity.
     */
    public class IconPagerAdapter extends PagerAdapter {
        private ArrayList<View> iconPages  = null;
        private HomeBannerIndicatorView indicator;

        public IconPagerAdapter(ArrayList<View> iconPages, HomeBannerIndicatorView indicator) {
            this.iconPages = iconPages;
            this.indicator = indicator;
        }

        public void setIndicator(HomeBannerIndicatorView indicator) {
            this.indicator = indicator;
        }

        public void setIconPages(ArrayList<View> iconPages) {
            this.iconPages = iconPages;
        }

        /**
         * Forwards a zero-based real-page index to the indicator and does nothing when there is no
         * indicator.
         */
        public void changeFocus(int index) {
            if (indicator != null) {
                indicator.setFlags(index);
            }
        }

        @Override
        public int getCount() {
            return iconPages != null ? iconPages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(iconPages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(iconPages.get(position));
            return iconPages.get(position);
        }
    }

    private class IconPageChangeListener
            implements ViewPager.OnPageChangeListener {
        /**
         * Position 1 is the first real page. Position 0 and position size + 1 are the wrap-around
         * copies.
         */
        private static final int FIRST_ITEM_INDEX = 1;
        private int mCurrentPagePosition = 1;
        /**
         * Set when a copy is selected, meaning a jump to the matching real page is still to
         * happen.
         */
        private boolean mIsChanged = false;
        private int size = 0;

        public IconPageChangeListener(int size) {
            this.size = size;
        }

        @Override
        public void onPageSelected(int position) {
            mIsChanged = false;
            // Landing on the trailing copy maps to the first real page, and landing on the leading
            // copy maps to the last real page, size. The dot is lit at once even though the jump
            // waits for idle.
            if (position > this.size) {
                mCurrentPagePosition = FIRST_ITEM_INDEX;
                mIsChanged = true;
            } else if (position < FIRST_ITEM_INDEX) {
                mCurrentPagePosition = this.size;
                mIsChanged = true;
            } else {
                mCurrentPagePosition = position;
            }
            turnIconPageDot(mCurrentPagePosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (mIsChanged) {
                        mIsChanged = false;
                        // The jump happens only after scrolling has settled, so the swipe
                        // animation is not cut short. It runs without animation, so the switch to
                        // the identical real page does not show. This selects a real position, and
                        // onPageSelected then clears the flag again.
                        mIconViewPager.setCurrentItem(mCurrentPagePosition, false);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    }
}
