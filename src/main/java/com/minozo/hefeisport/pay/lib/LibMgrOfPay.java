/*
 * Runs one payment at a time as a shared singleton. initialize binds an activity and a callback,
 * pay marks the session busy and hands the order JSON to PayUtil for the chosen channel, and
 * onPayResult reads the result map and reports success or failure. Either outcome ends in release,
 * which clears the busy flag and drops the activity and callback, so initialize must be called
 * again before the next payment.
 */
package com.minozo.hefeisport.pay.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.minozo.hefeisport.pay.bean.PayType;
import com.minozo.hefeisport.pay.event.PayResult;
import com.minozo.hefeisport.pay.task.AliPayTask;
import com.minozo.hefeisport.pay.utils.PayUtil;
import com.minozo.hefeisport.view.GXToast;

public class LibMgrOfPay {

    @SuppressLint("StaticFieldLeak")
    private Activity mActivity;
    /**
     * Set by pay and cleared by initialize and release; while it is true, further pay calls are
     * ignored.
     */
    private boolean mIsPaying;


    private OnPayCallback mCallback;

    private AliPayTask mAliPayTask = null;

    private PayType mPayType = null;

    public static LibMgrOfPay getInstance() {
        return Holder.mgr;
    }

    private static class Holder {

        private static final LibMgrOfPay mgr = new LibMgrOfPay();
    }

    public static final String TAG = "com.minozo.hefeisport.pay.lib.LibMgrOfPay";

    public PayType getPayType() {
        return mPayType;
    }

    public boolean isIsPaying() {
        return mIsPaying;
    }

    /**
     * Must precede pay, which returns silently while mActivity is null; it also clears any
     * in-progress flag and the last payment type.
     */
    public void initialize(Activity activity, OnPayCallback callback) {
        mActivity = activity;
        mCallback = callback;

        mAliPayTask = null;

        mPayType = null;
        mIsPaying = false;
    }

    public boolean checkPayType(PayType payType, Double points, Double amount) {
        // The arguments shift by one here: the caller's points lands in amount and its amount in
        // giftValueAmount, so the null check below tests points.
        return checkPayType(payType, null, points, amount);
    }


    /**
     * Returns false only when amount is null, or when WeChat is chosen but not available (after
     * showing a toast); points and giftValueAmount are not read.
     */
    public boolean checkPayType(PayType payType, Double points, Double amount,
                                Double giftValueAmount) {
        boolean bOk = false;
        if (amount == null) {
            return bOk;
        }

        if (payType == PayType.WECHAT) {
            LibMgrOfAuthWeiXin.getInstance().init(mActivity);
            boolean bWeiXinOK = LibMgrOfAuthWeiXin.getInstance().exists();
            if (!bWeiXinOK) {
                GXToast.getInstance().show("未安装微信");
                return bOk;
            }
        }
        return true;
    }


    public boolean hasPayOfWechatApp() {
        LibMgrOfAuthWeiXin.getInstance().init(mActivity);
        return  LibMgrOfAuthWeiXin.getInstance().exists();
    }

    /**
     * True when some activity can handle a view intent for the alipays scheme; mActivity must be
     * set.
     */
    public boolean hasPayOfAlipayApp() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName cn = it.resolveActivity(mActivity.getPackageManager());
        return cn != null;
    }

    /**
     * 按支付类型进行支付
     */
    public void pay(PayType payType, String orderJson, boolean bLibrary) {
        if (mIsPaying) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        // The flag and type are set before dispatch, so a repeated call is ignored and the later
        // callbacks report this type. A type with no case below, such as ZERO, leaves mIsPaying
        // true until release or initialize.
        mIsPaying = true;
        mPayType = payType;
        switch (payType) {
            case WECHAT:
                PayUtil.onWechatPayInfoGot(mActivity, orderJson, bLibrary);
                break;
            case ALIPAY:
                // Passes the current field, which initialize and release set to null.
                PayUtil.onAlipayInfoGot(mAliPayTask, mActivity, orderJson, bLibrary);
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        if (mPayType == null) {
            return;
        }
    }


    public void onPayResult(PayResult payResult) {
        // Success needs either channel key equal to "success" or resultStatus equal to "9000";
        // anything else, including missing keys, is reported as a failure with an empty message.
        String stringToken = (String) payResult.getResult().get("alipay_pay_result");
        String stringWechatToken = (String) payResult.getResult().get("wechat_pay_result");
        String stringStatus = (String) payResult.getResult().get("resultStatus");

        if ((null != stringToken && stringToken.equals("success")) ||
                (null != stringWechatToken && stringWechatToken.equals("success"))
                || (null != stringStatus && stringStatus.equals("9000"))) {
            callSuccess();
        } else {
            callFail("");
        }
    }

    /**
     * mPayType is left as it was, so getPayType still returns the last channel after a result.
     */
    public void release() {
        mAliPayTask = null;
        mIsPaying = false;

        mActivity = null;
        mCallback = null;
    }

    /**
     * The callback runs before release, while mCallback and mPayType are still set; release then
     * clears the session.
     */
    private void callSuccess() {
        if (mCallback != null) {
            mCallback.onPaySuccess(mPayType);
        }

        release();
    }

    private void callFail(String message) {
        callFail(message, false);
    }

    private void callFail(String message, boolean bCancel) {
        if (mCallback != null) {
            mCallback.onPayFail(mPayType, message, bCancel);
        }

        release();
    }

    /**
     * Only onPaySuccess and onPayFail are invoked by this class.
     */
    public interface OnPayCallback {
        void onPayDispatcher(PayType payType);

        void onPaySuccess(PayType payType);

        void onPayFail(PayType payType, String errorMessage, boolean bCancel);
    }
}
