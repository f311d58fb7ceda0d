package com.minozo.hefeisport.view.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 滚轮的数组适配器: one TextView row per array item, showing the item's text.
 * A row is made by getItem: configureTextView(TextView) styles it, the text is set, then
 * configureTextView(int, TextView) may style it by index (e.g. the wheel's current row).
 */
public class ArrayWheelAdapter<T> {

    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    private final Context mContext;
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    /**
     * Text of the item at index, or null outside the array.
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= mItems.length) return null;
        T item = mItems[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    public int getTextColor() {
        return DEFAULT_TEXT_COLOR;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(getTextColor());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setSingleLine();
    }

    /**
     * Called for every row after its text is set; does nothing here.
     */
    public void configureTextView(int index, TextView view) {
    }

    public View getItem(int index) {
        TextView view = new TextView(mContext);
        configureTextView(view);
        view.setText(getItemText(index));
        configureTextView(index, view);
        return view;
    }
}
