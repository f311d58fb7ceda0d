/*
 * Shows a full-cut voucher in a full-width dialog. It displays the voucher's face value and its
 * minimum spend, both divided by 100 before they are shown. The close image and the get image both
 * just dismiss the dialog, and a tap outside cancels it.
 */
package com.minozo.hefeisport.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.minozo.hefeisport.FullCutCouponInfo;
import com.minozo.hefeisport.R;

/**
 * 满减优惠券显示
 */
public class DialogOfShowCoupon extends Dialog {


    public static void show(Context context, FullCutCouponInfo.VoucherBean voucherBean) {
        (new DialogOfShowCoupon(context, voucherBean)).show();
    }

    /**
     * The voucher whose amounts are read in onCreate.
     */
    private FullCutCouponInfo.VoucherBean mBean;

    private DialogOfShowCoupon(@NonNull Context context, FullCutCouponInfo.VoucherBean voucherBean) {
        super(context, R.style.GXDialog);
        mBean = voucherBean;
    }

    @Override
    public void show() {
        super.show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_of_show_coupon);

        TextView price_tv = findViewById(R.id.dialog_full_cut_coupon_price_tv);
        TextView limit_price_tv = findViewById(R.id.dialog_full_cut_coupon_limit_price_tv);
        ImageView close_iv = findViewById(R.id.dialog_full_cat_coupon_close_iv);
        ImageView get_iv = findViewById(R.id.dialog_full_cat_coupon_get_iv);


        // The stored amount is divided by 100 for display. If getPrice returns an integer type,
        // 1500 shows as 15 and any remainder is dropped.
        price_tv.setText(mBean.getPrice() / 100 + "");
        // Uses the same scaling for the threshold and wraps it in the phrase "spend at least X
        // yuan to use". A limit of 10000 shows X as 100.
        limit_price_tv.setText("满" + mBean.getLimitPrice() / 100 + "元可以使用");

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This handler does the same as the close button and only dismisses.
        get_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Widens the window to the display width once the content is in place.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        window.setAttributes(params);
    }

}
