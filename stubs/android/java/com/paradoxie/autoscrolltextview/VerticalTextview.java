/*
 * Small stand-in for the AutoScrollTextView library (com.paradoxie.autoscrolltextview), which is
 * not served by Maven Central. Only the members the app calls, written from its callers.
 */
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One line of text that steps through a list, sliding the next line up from below each time the
 * still time has passed. A click reports the position of the line shown.
 */
public class VerticalTextview extends TextSwitcher {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> mTexts = new ArrayList<>();
    private long mStillTime = 3000;
    private int mIndex = -1;
    private boolean mScrolling;
    private OnItemClickListener mListener;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mTexts.isEmpty()) return;
            mIndex = (mIndex + 1) % mTexts.size();
            // the child not shown now takes the next line, then slides in
            ((TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0)).setText(mTexts.get(mIndex));
            showNext();
            if (mScrolling) mHandler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(0xFF333333);
                return tv;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mIndex >= 0 && mIndex < mTexts.size()) mListener.onItemClick(mIndex);
            }
        });
        setAnimTime(300);
    }

    public void setTextList(ArrayList<String> texts) {
        mTexts.clear();
        mTexts.addAll(texts);
        mIndex = -1;
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        in.setDuration(animDuration);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Shows the next line now and keeps stepping every still time (paused while detached).
     */
    public void startAutoScroll() {
        mHandler.removeCallbacks(mStep);
        mScrolling = true;
        mStep.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mStep);
        if (mScrolling) mHandler.postDelayed(mStep, mStillTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
