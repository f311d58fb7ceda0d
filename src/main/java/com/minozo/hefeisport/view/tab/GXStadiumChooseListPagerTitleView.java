package com.minozo.hefeisport.view.tab;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 场地选择日期标签: a plain title whose colour follows selection.
 */
public class GXStadiumChooseListPagerTitleView extends SimplePagerTitleView {

    public GXStadiumChooseListPagerTitleView(Context context) {
        super(context);
    }
}
