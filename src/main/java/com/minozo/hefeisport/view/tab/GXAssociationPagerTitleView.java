package com.minozo.hefeisport.view.tab;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 社会组织分类标签: a plain title whose colour follows selection.
 */
public class GXAssociationPagerTitleView extends SimplePagerTitleView {

    public GXAssociationPagerTitleView(Context context) {
        super(context);
    }
}
