/*
 * Shows centred toast messages through one shared Toast and TextView, created on first use with
 * the application context and reused on every later call.
 */
package com.minozo.hefeisport.view;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.torsano.lib.core.utils.ExAndroid;
import com.torsano.lib.core.utils.ExConvert;
import com.minozo.hefeisport.R;
import com.minozo.hefeisport.core.GXApplication;

public class GXToast {

    /**
     * The holder class creates the single instance lazily and thread-safely, the first time
     * getInstance touches it.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final GXToast mgr = new GXToast();
    }

    public static GXToast getInstance() {
        return Holder.mgr;
    }

    private GXToast() {
    }

    private Toast mToast = null;
    private TextView mTextView = null;

    public void show(int msgId) {
        show(ExAndroid.INSTANCE.string(msgId), -1);
    }

    public void show(String msg) {
        show(msg, -1);
    }

    /**
     * Any duration other than −1 or 0 is passed straight to setDuration.
     */
    public void show(String msg, int duration) {
        if (null == mToast) {
            mToast = new Toast(GXApplication.Companion.getContext());
            mTextView = new TextView(GXApplication.Companion.getContext());
            mTextView.setText(msg);
            mTextView.setTextSize(15);
            int pv = ExConvert.INSTANCE.getDip2Px(GXApplication.Companion.getContext(), 10);
            int ph = ExConvert.INSTANCE.getDip2Px(GXApplication.Companion.getContext(), 20);
            mTextView.setPadding(ph, pv, ph, pv);
            mTextView.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_FFFFFF));
            mTextView.setBackgroundResource(R.drawable.shape_toast);

            mTextView.setText(msg);
            mToast.setView(mTextView);
        }
        // The reused view is updated on every call, so the latest message replaces the previous
        // text.
        mTextView.setText(msg);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // -1 maps to a short toast, 0 to a long one
        if (duration == -1){
            duration = Toast.LENGTH_SHORT;
        }else if (duration == 0){
            duration = Toast.LENGTH_LONG;
        }
        mToast.setDuration(duration);
        mToast.show();
    }

}
