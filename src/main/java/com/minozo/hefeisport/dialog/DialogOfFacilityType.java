/*
 * Shows a full-screen-width dialog with a wheel picker that lists the names of the given
 * CommonTypeInfo entries and starts on the entry whose id equals the select string. Cancel only
 * dismisses. Confirm dismisses, takes the wheel's current text and matches it back to an entry by
 * name, then stores that entry's id as a tag on the clicked view. It then hands that view to the
 * caller's listener. The inner adapter sets the row style and reads the current text from the same
 * WheelView that the dialog scrolls, so both see one selection.
 */
package com.minozo.hefeisport.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsano.lib.core.utils.ExAndroid;
import com.torsano.lib.core.utils.ExConvert;
import com.minozo.hefeisport.R;
import com.minozo.hefeisport.bean.CommonTypeInfo;
import com.minozo.hefeisport.view.wheel.WheelView;
import com.minozo.hefeisport.view.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * 类似一般类型选择框
 */
public class DialogOfFacilityType extends Dialog {


    /**
     * Builds a new dialog on each call and shows it at once. The listener gets the confirm button,
     * and the chosen id can be read from it with getTag(R.id.wheelItem).
     */
    public static void show(Context context, List<CommonTypeInfo> list, String select, View.OnClickListener listener) {
        (new DialogOfFacilityType(context, list, select, listener)).show();
    }

    private List<CommonTypeInfo> mList;
    private String mSelect;
    private View.OnClickListener mListener;

    private DialogOfFacilityType(@NonNull Context context, List<CommonTypeInfo> list, String select, View.OnClickListener listener) {
        super(context, R.style.GXDialog);
        this.mList = list;
        this.mListener = listener;
        this.mSelect = select;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_of_facility_type);

        final TextView quit = findViewById(R.id.quit);
        final TextView ok = findViewById(R.id.btnOk);
        final WheelView wheelView = findViewById(R.id.wheelItem);

        // Copies the entry names into the array the wheel shows, keeping list order so a wheel
        // index equals a list index. position stays 0 when no id matches, including a null select,
        // because equals(null) is false. If several ids match, the last one wins.
        final String[] item = new String[mList.size()];
        int position = 0;
        for (int i = 0; i < item.length; i++) {
            CommonTypeInfo info = mList.get(i);
            item[i] = info.name;
            if (info.id.equals(mSelect)) position = i;
        }

        // The adapter keeps the wheel so that getCurrentItemText and the per-row colouring can
        // read the wheel's current index.
        final ChooserArrayAdapter adapter = new ChooserArrayAdapter(getContext(), wheelView, item);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(position);

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The lookup goes by display name, not by index. With names ["A","B"] and ids
                // ["1","2"] and the wheel on index 1, result is "B" and the tag becomes "2". When
                // two entries share a name, the later entry's id is the one left on the tag.
                String result = adapter.getCurrentItemText();

                int size = mList.size();
                for (int i = 0; i < size; i++) {
                    CommonTypeInfo info = mList.get(i);
                    if (result.equals(info.name)) {
                        v.setTag(R.id.wheelItem, info.id);
                    }
                }

                // Called after dismiss, with the tag already set, so the listener can read the id
                // straight away.
                mListener.onClick(v);
            }
        });


        // The width is set after setContentView, when the window exists, and spans the display
        // width in pixels.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        window.setAttributes(params);
    }

    private class ChooserArrayAdapter extends ArrayWheelAdapter<String> {
        private WheelView wheelView;

        public ChooserArrayAdapter(Context context, WheelView wheelView, String[] array) {
            super(context, array);
            this.wheelView = wheelView;
        }

        @SuppressLint("RtlHardcoded")
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTextColor(getTextColor());
            // The text is 18sp. Each row is 38dp high.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.NORMAL);
            view.setHeight(ExConvert.INSTANCE.getDip2Px(DialogOfFacilityType.this.getContext(), 38));
            view.setGravity(Gravity.CENTER);
        }

        @Override
        public void configureTextView(int index, TextView textView) {
            super.configureTextView(index, textView);
            // The row at the wheel's current index is drawn in the darker 333333 colour and every
            // other row in 999999, so the choice stands out.
            if (index == wheelView.getCurrentItem())
                textView.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_333333));
            else
                textView.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_999999));
        }

        /**
         * Returns the label at the wheel's current index. The confirm handler maps it back to an
         * id.
         */
        public String getCurrentItemText() {
            return getItemText(wheelView.getCurrentItem()).toString();
        }
    }

}
