package com.minozo.hefeisport.view.tab;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 我的-列表分类标签: a plain title whose colour follows selection.
 */
public class GXUserListTitleView extends SimplePagerTitleView {

    public GXUserListTitleView(Context context) {
        super(context);
    }
}
