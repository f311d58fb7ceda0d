/*
 * Bottom picker dialog with a city column and a district column, both built from the first city in
 * the given list. The city wheel holds only that city's name. The district wheel lists its
 * districts and pre-selects the one whose code equals the given selection. On confirm the dialog
 * closes, the chosen district name is mapped back to its code, the code is stored as a tag on the
 * confirm button under R.id.wheelItem, and that button is passed to the listener. The list must
 * hold at least one city, since get(0) throws on an empty list.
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
import com.minozo.hefeisport.bean.FCityInfo;
import com.minozo.hefeisport.view.wheel.WheelView;
import com.minozo.hefeisport.view.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * Description: 场馆-城市,区列表
 */

public class DialogOfFacilityCity extends Dialog {

    /**
     * Only the element at index 0 is read, both for the wheels and on confirm.
     */
    private List<FCityInfo> mList;
    /**
     * A district code, matched against each district's code in onCreate.
     */
    private String mSelect;
    private View.OnClickListener mListener;

    public static void show(Context context, List<FCityInfo> list, String select, View.OnClickListener listener) {
        // 显示底部选择
        new DialogOfFacilityCity(context, list, select, listener).show();
    }

    private DialogOfFacilityCity(@NonNull Context context, List<FCityInfo> list, String select, View.OnClickListener listener) {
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
        // Uses its own two-column layout, unlike the subject dialogs.
        setContentView(R.layout.dialog_of_facility_city);

        final TextView quit = findViewById(R.id.quit);
        TextView btnOk = findViewById(R.id.btnOk);

        // The city wheel shows one fixed entry; only the district wheel changes the result.
        final WheelView items = findViewById(R.id.wheelItem_city);
        final WheelView itemsDis = findViewById(R.id.wheelItem);
        // 城市列的高亮跟随城市列自己的当前项
        items.setViewAdapter(new ChooserArrayAdapter(getContext(), items, new String[]{mList.get(0).name}));  // 默认城市

        // Each district code must be non-null, because equals is called on it; a null or unknown
        // selection leaves index 0.
        FCityInfo cityInfo = mList.get(0);
        String[] arr = new String[cityInfo.districtVO.size()];
        int select = 0;
        for (int i = 0; i < arr.length; i++) {
            FCityInfo.District a = cityInfo.districtVO.get(i);
            arr[i] = a.name;
            // Example: codes ["01","02","03"] with select "03" pre-selects index 2; duplicate
            // codes resolve to the last one.
            if (a.code.equals(mSelect)) select = i;
        }
        // Bound to itemsDis, so its highlight and current text follow the district column.
        final ChooserArrayAdapter districtAdapter = new ChooserArrayAdapter(getContext(), itemsDis, arr);
        itemsDis.setViewAdapter(districtAdapter);
        itemsDis.setCurrentItem(select);

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOfFacilityCity.this.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOfFacilityCity.this.dismiss();
                // 通知到页面
                String s = districtAdapter.getCurrentItemText();
                // The same first city the district wheel was built from, so the names line up.
                FCityInfo item = mList.get(0);
                int size = item.districtVO.size();
                // The loop has no break, so districts sharing a name resolve to the last one's
                // code. If no name matches, no tag is set.
                for (int i = 0; i < size; i++) {
                    FCityInfo.District item1 = item.districtVO.get(i);
                    if (s.equals(item1.name)) {
                        v.setTag(R.id.wheelItem, item1.code);
                    }
                }
                // Runs whether or not a matching code was found.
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
         * The column this adapter serves; its current index decides the highlight and
         * getCurrentItemText.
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
            view.setHeight(ExConvert.INSTANCE.getDip2Px(DialogOfFacilityCity.this.getContext(), 38));
            view.setGravity(Gravity.CENTER);
        }

        @Override
        public void configureTextView(int index, TextView  view) {
            super.configureTextView(index, view);
            // This reads the wheel passed to the constructor: each adapter gets its own wheel, so a
            // row's colour follows the selection of its own column.
            if (index == wheelView.getCurrentItem()) {
                view.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_333333));
            } else {
                view.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_999999));
            }
        }

        /**
         * Called here only on the district adapter, so the city column never affects the result.
         */
        public String getCurrentItemText() {
            return getItemText(wheelView.getCurrentItem()).toString();
        }
    }
}
