package com.minozo.hefeisport.view.tab;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 场馆列表分类标签: its strip uses one colour for every title and no indicator, so the selected
 * title is marked by bold text.
 */
public class GXStadiumListPagerTitleView extends SimplePagerTitleView {

    public GXStadiumListPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
