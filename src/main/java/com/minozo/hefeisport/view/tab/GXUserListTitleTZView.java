/*
 * Keeps two background drawable ids and applies one of them after the superclass's selection
 * handling in onSelected and onDeselected.
 */
package com.minozo.hefeisport.view.tab;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 体质标签: besides the colours, the background switches between the normal and the selected
 * drawable (0 = none).
 */
public class GXUserListTitleTZView extends SimplePagerTitleView {

    private int mNormalDraw;
    private int mSelectedDraw;

    public GXUserListTitleTZView(Context context) {
        super(context);
    }

    public void setNormalDraw(int normalDraw) {
        mNormalDraw = normalDraw;
        // The normal background is applied at once, so a title shows it before any selection
        // callback. setSelectedDraw applies nothing until onSelected.
        setBackgroundResource(normalDraw);
    }

    public void setSelectedDraw(int selectedDraw) {
        mSelectedDraw = selectedDraw;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackgroundResource(mSelectedDraw);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackgroundResource(mNormalDraw);
    }
}
