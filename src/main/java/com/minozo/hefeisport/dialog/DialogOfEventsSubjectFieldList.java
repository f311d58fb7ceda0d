/*
 * Bottom picker dialog that shows a list of strings on one wheel and returns the chosen string to
 * a caller's click listener. show builds a new dialog each time; onCreate fills the wheel,
 * pre-selects the entry equal to the given selection and wires the cancel and confirm buttons. On
 * confirm the dialog closes, the chosen text is stored as a tag on the confirm button under
 * R.id.wheelItem, and that button is passed to the listener. The inner adapter sizes each row and
 * colours the row at the wheel's current index darker than the others.
 */
package com.minozo.hefeisport.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsano.lib.core.utils.ExAndroid;
import com.torsano.lib.core.utils.ExConvert;
import com.minozo.hefeisport.R;
import com.minozo.hefeisport.view.wheel.WheelView;
import com.minozo.hefeisport.view.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * Description: 赛事-赛事主题列表
 */

public class DialogOfEventsSubjectFieldList extends Dialog {

    /**
     * Read in onCreate to build the wheel, so it must be non-null by then.
     */
    private List<String> mList;
    /**
     * Compared with equals against each entry, so null or a value not in the list leaves index 0
     * selected.
     */
    private String mSelect;
    /**
     * Called only from the confirm button, never on cancel or outside taps.
     */
    private View.OnClickListener mListener;

    /**
     * The constructor is private, so this is the only way in, and each call creates a new dialog
     * with no state carried over.
     */
    public static void show(Context context, List<String> list, String select, View.OnClickListener listener) {
        // 显示底部选择
        new DialogOfEventsSubjectFieldList(context, list, select, listener).show();
    }

    private DialogOfEventsSubjectFieldList(@NonNull Context context, List<String> list, String select, View.OnClickListener listener) {
        super(context, R.style.GXDialog);
        mList = list;
        mListener = listener;
        mSelect = select;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same layout as DialogOfEventsSubjectList, so both dialogs look up the same view ids.
        setContentView(R.layout.dialog_of_events);

        final TextView quit = findViewById(R.id.quit);
        TextView btnOk = findViewById(R.id.btnOk);

        final WheelView items = findViewById(R.id.wheelItem);
        String[] arr = new String[mList.size()];
        // With duplicate labels the last match wins: ["A","B","A"] with select "A" pre-selects
        // index 2.
        int select = 0;
        for (int i = 0; i < arr.length; i++) {
            String a = mList.get(i);
            arr[i] = a;
            if (a.equals(mSelect)) select = i;
        }

        final ChooserArrayAdapter adapter = new ChooserArrayAdapter(getContext(), items, arr);
        items.setViewAdapter(adapter);
        // Set after the adapter, so the wheel has rows to select.
        items.setCurrentItem(select);

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOfEventsSubjectFieldList.this.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the result with v.getTag(R.id.wheelItem) on the confirm
                // button it receives.
                DialogOfEventsSubjectFieldList.this.dismiss();
                // 通知到页面
                v.setTag(R.id.wheelItem, adapter.getCurrentItemText());    // 参数传递
                mListener.onClick(v);
            }
        });

        // An outside tap closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Sets the dialog window to the full display width in pixels.
        wl.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
    }

    /**
     * 滚动WheelView的Adapter
     */
    private class ChooserArrayAdapter extends ArrayWheelAdapter<String> {

        /**
         * The wheel whose current index drives both the highlight and getCurrentItemText.
         */
        private WheelView wheelView;

        public ChooserArrayAdapter(Context context, WheelView wheelView, String[] items) {
            super(context, items);
            this.wheelView = wheelView;
        }

        @SuppressLint("RtlHardcoded")
        @Override
        protected void configureTextView(TextView view) {
            // Every row gets 18sp bold, centred text at 38dp tall.
            super.configureTextView(view);
            view.setTextColor(getTextColor());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.NORMAL);
            view.setHeight(ExConvert.INSTANCE.getDip2Px(DialogOfEventsSubjectFieldList.this.getContext(), 38));
            view.setGravity(Gravity.CENTER);
        }

        @Override
        public void configureTextView(int index, TextView  view) {
            // Highlighting is by index: the row at the wheel's current item gets color_333333 and
            // every other row color_999999.
            super.configureTextView(index, view);
            if (index == wheelView.getCurrentItem()) {
                view.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_333333));
            } else {
                view.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_999999));
            }
        }

        /**
         * Used by the confirm handler, so the result is the label under the wheel's current index
         * when confirm is tapped.
         */
        public String getCurrentItemText() {
            return getItemText(wheelView.getCurrentItem()).toString();
        }
    }
}
