/*
 * Bottom picker dialog that shows subject names on one wheel but takes and returns subject ids.
 * onCreate lists each subject's text, pre-selects the subject whose id equals the given selection,
 * and wires the cancel and confirm buttons. On confirm the dialog closes, the chosen text is
 * mapped back to an id, the id is stored as a tag on the confirm button under R.id.wheelItem, and
 * that button is passed to the listener. The inner adapter sizes rows and colours the current row
 * darker than the rest.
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
import com.minozo.hefeisport.bean.SubjectInfo;
import com.minozo.hefeisport.view.wheel.WheelView;
import com.minozo.hefeisport.view.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * Description: 赛事-赛事主题列表
 */

public class DialogOfEventsSubjectList extends Dialog {

    /**
     * Each element's subject is shown on the wheel and its id is what the caller gets back.
     */
    private List<SubjectInfo> mList;
    /**
     * An id, not a display text; matched against each subject's id in onCreate.
     */
    private String mSelect;
    private View.OnClickListener mListener;

    public static void show(Context context, List<SubjectInfo> list, String select, View.OnClickListener listener) {
        // 显示底部选择
        new DialogOfEventsSubjectList(context, list, select, listener).show();
    }

    private DialogOfEventsSubjectList(@NonNull Context context, List<SubjectInfo> list, String select, View.OnClickListener listener) {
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
        // Same layout as DialogOfEventsSubjectFieldList, so both dialogs look up the same view
        // ids.
        setContentView(R.layout.dialog_of_events);

        final TextView quit = findViewById(R.id.quit);
        TextView btnOk = findViewById(R.id.btnOk);

        final WheelView items = findViewById(R.id.wheelItem);
        String[] arr = new String[mList.size()];
        // Stays 0 when nothing matches or the selection is null. Each subject's id must be
        // non-null, because equals is called on it.
        int select = 0;
        for (int i = 0; i < arr.length; i++) {
            SubjectInfo a = mList.get(i);
            arr[i] = a.subject;
            // Example: ids ["7","9"] with select "9" pre-selects index 1; with duplicate ids the
            // last one wins.
            if (a.id.equals(mSelect)) select = i;
        }

        final ChooserArrayAdapter adapter = new ChooserArrayAdapter(getContext(), items, arr);
        items.setViewAdapter(adapter);
        // Set after the adapter, so the wheel has rows to select.
        items.setCurrentItem(select);

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOfEventsSubjectList.this.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from a text match, not from the wheel index.
                DialogOfEventsSubjectList.this.dismiss();
                // 通知到页面
                String s = adapter.getCurrentItemText();
                int size = mList.size();
                // The loop has no break, so subjects sharing a text resolve to the last one's id:
                // [{1,"Run"},{2,"Run"}] gives "2" even with the first row selected. If no text
                // matches, no tag is set on this button.
                for (int i = 0; i < size; i++) {
                    SubjectInfo item = mList.get(i);
                    if (s.equals(item.subject)) {
                        v.setTag(R.id.wheelItem, item.id);
                    }
                }
                // Runs whether or not a matching id was found.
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
            view.setHeight(ExConvert.INSTANCE.getDip2Px(DialogOfEventsSubjectList.this.getContext(), 38));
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

        public String getCurrentItemText() {
            // Returns display text only; the confirm handler turns it back into an id.
            return getItemText(wheelView.getCurrentItem()).toString();
        }
    }
}
