/*
 * ScrollView that stops its ancestors from taking over the touch gestures it receives.
 */
package com.minozo.hefeisport.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 分发触摸事件前禁止父控件拦截
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event of a gesture, not only the first, and the request is passed up to
        // each ancestor ViewGroup.
        requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

}
