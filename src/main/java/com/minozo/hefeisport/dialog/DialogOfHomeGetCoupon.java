/*
 * Shows a full-width coupon prompt with a close image and a go image. Close only dismisses. Go
 * dismisses and then opens the full-cut coupon web page through LookWebViewActivity. Tapping
 * outside the dialog also cancels it.
 */
package com.minozo.hefeisport.dialog;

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

import com.torsano.lib.core.utils.ExActivity;
import com.minozo.hefeisport.R;
import com.minozo.hefeisport.module.common.LookWebViewActivity;

/**
 * 首页优惠券显示
 */
public class DialogOfHomeGetCoupon extends Dialog {


    public static void show(Context context) {
        (new DialogOfHomeGetCoupon(context)).show();
    }


    private DialogOfHomeGetCoupon(@NonNull Context context) {
        super(context, R.style.GXDialog);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_of_home_get_coupon);

        ImageView iv_close = findViewById(R.id.iv_close);
        TextView tv_go = findViewById(R.id.tv_go);
        ImageView iv_go = findViewById(R.id.iv_go);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The page is started from the activity that ExActivity reports as current, not
                // from this dialog's context, and only after the dialog has been dismissed.
                LookWebViewActivity.Companion.startOfGetFullCutCouponHome(ExActivity.INSTANCE.getCurrent());
            }
        });


        // After the layout is set, the window's width is stretched to the full display width in
        // pixels.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        window.setAttributes(params);
    }


}
