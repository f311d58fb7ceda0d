/*
 * Shows an image in a full-width dialog. The image comes from a string that holds a prefix, a
 * comma and Base64 data. The constructor only stores the string, and onCreate decodes it into a
 * Bitmap and places it in the image view. A close image and a tap outside both dismiss the dialog.
 */
package com.minozo.hefeisport.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torsano.lib.core.utils.ExIs;
import com.minozo.hefeisport.R;

/**
 * 显示卡片
 */
public class DialogOfShowCard extends Dialog {


    /**
     * image is a string in the form prefix,base64. An empty value leaves the image view as
     * laid out.
     */
    public static void show(Context context, String image) {
        (new DialogOfShowCard(context, image)).show();
    }


    /**
     * Raw image string kept until onCreate decodes it.
     */
    private String mImage;

    private DialogOfShowCard(@NonNull Context context, String image) {
        super(context, R.style.GXDialog);
        this.mImage = image;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_of_show_img_crad);

        final ImageView quit = findViewById(R.id.iv_close);
        ImageView iv_show = findViewById(R.id.iv_show_img);

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Decoding is skipped for an empty value, so the image view keeps whatever the layout
        // gives it.
        if (!ExIs.INSTANCE.isEmpty(mImage)) {
            iv_show.setImageBitmap(stringToBitmap(mImage));
        }

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        window.setAttributes(params);
    }


    /**
     * Splits on commas and Base64-decodes only the second part. For "header,payload", the payload
     * is decoded and any further comma-separated parts are ignored. Any exception is caught and
     * null is returned, for example when there is no comma or the Base64 is malformed.
     * BitmapFactory also returns null when the bytes are not an image. A null result is passed to
     * setImageBitmap, which leaves the view with no bitmap.
     */
    private static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            String[] strings = string.split(",");
            byte[] bitmapArray = Base64.decode(strings[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
