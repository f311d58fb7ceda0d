/*
 * Navigation bar built by inflating a fixed layout into this LinearLayout and keeping handles to
 * its title text, right-hand text, left and right images and root frame. Callers set the title or
 * right text through setters, can switch the root background to white, and get the four child
 * views directly to attach listeners or change them.
 */
package com.minozo.hefeisport.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.utils.ExAndroid;
import com.minozo.hefeisport.R;

/**
 * Description: 自定义导航栏
 */

public class GXNavigationBar extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvLeft;
    private ImageView mIvRight;

    /**
     * Stored before init runs, because init inflates through this context.
     */
    private Context mContext;
    /**
     * Background target of switchOfWhite.
     */
    private FrameLayout ll_nav_root;

    public GXNavigationBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GXNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @SuppressLint("WrongViewCast")
    private void init() {
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below search them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_navigation_view, this, true);

        ll_nav_root = findViewById(R.id.ll_nav_root);
        // The left control is an ImageView, and getIvLeft returns it as one.
        mIvLeft = findViewById(R.id.leftIcon);      // 标题左侧
        mTvTitle = findViewById(R.id.tv_nav_title); // 标题
        mTvRight = findViewById(R.id.tv_nav_right); // 标题右侧文字
        mIvRight = findViewById(R.id.iv_nav_right); // 标题右侧图片
    }

    /**
     * Resolves the string resource and goes through the String overload, so both setters end at
     * the same TextView.
     */
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * Reads the displayed text back, so it reflects whichever setter ran last.
     */
    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    public void setTitle(String text) {
        mTvTitle.setText(text);
    }

    public void setRight(String text) {
        mTvRight.setText(text);
    }

    /**
     * One-way: no method here restores the previous background.
     */
    public void switchOfWhite() {
        ll_nav_root.setBackgroundColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));
    }

    /**
     * Returned as the live view, so callers can attach click listeners or change the image
     * directly.
     */
    public ImageView getIvLeft() {
        return mIvLeft;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public ImageView getIvRight() {
        return mIvRight;
    }
}
