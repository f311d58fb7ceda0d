/*
 * Runs an Alipay payment off the main thread and returns the raw result on it. doInBackground
 * passes the order string to PayTask.payV2. onPostExecute wraps the returned map in a PayResult,
 * gives it to LibMgrOfPay first and then posts a second, separate PayResult on the EventBus.
 */
package com.minozo.hefeisport.pay.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.torsano.lib.ext.event.EventBus;
import com.minozo.hefeisport.pay.event.PayResult;
import com.minozo.hefeisport.pay.lib.LibMgrOfPay;

import java.util.Map;

/**
 * Function: 支付宝支付task
 *
 */
public class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {

    /**
     * 支付宝支付使用
     */
    @SuppressLint("StaticFieldLeak")
    private Activity activity;

    public AliPayTask(Activity act) {
        activity = act;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        PayTask alipay = new PayTask(activity);
        // Only params[0] is read, so execute must be given the order string as its first argument.
        return alipay.payV2(params[0], true);
    }

    @Override
    protected void onPostExecute(Map<String, String> rawResult) {
        LibMgrOfPay.getInstance().onPayResult(new PayResult(rawResult));
        EventBus.getDefault().post(new PayResult(rawResult));
    }
}
