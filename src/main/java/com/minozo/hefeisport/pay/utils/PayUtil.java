/*
 * Starts a WeChat or Alipay payment, or reports one already known to have succeeded. In both entry
 * points, a true paySuccess builds a one-entry map keyed by that channel's marker with the value
 * SUCCESS. That result goes to LibMgrOfPay and then to the EventBus, the same route AliPayTask
 * uses for Alipay's own result. A false paySuccess instead launches the payment with param: a JSON
 * request sent to the WeChat SDK, or an order string run on a new AliPayTask.
 */
package com.minozo.hefeisport.pay.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsano.lib.ext.event.EventBus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.minozo.hefeisport.pay.event.PayResult;
import com.minozo.hefeisport.pay.lib.LibMgrOfPay;
import com.minozo.hefeisport.pay.task.AliPayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: 支付工具类
 *
 */
public class PayUtil {

    /**
     * 微信支付成功标记
     */
    public static final String WECHAT_PAY_RESULT = "wechat_pay_result";
    /**
     * 支付宝支付成功标记
     */
    public static final String ALIPAY_PAY_RESULT = "alipay_pay_result";
    /**
     * 支付成功
     */
    public static final String SUCCESS = "success";
    /**
     * 支付失败
     */
    public static final String FAIL = "fail";

    /**
     * 微信支付回调
     *
     * @param act   Activity
     * @param param 数据
     */
    public static void onWechatPayInfoGot(Activity act, String param, boolean paySuccess) {
        if (paySuccess) {
            Map<String, String> result = new HashMap<>();
            result.put(WECHAT_PAY_RESULT, SUCCESS);
            LibMgrOfPay.getInstance().onPayResult(new PayResult(result));
            EventBus.getDefault().post(new PayResult(result));
        } else {
            // param must be a JSON object with the keys appId, partnerId, prepayId, nonceStr,
            // timeStamp, package and sign. The key "package" is stored in packageValue because
            // package is a Java keyword.
            JSONObject object = JSON.parseObject(param);
            PayReq req = new PayReq();
            req.appId = object.getString("appId");
            req.partnerId = object.getString("partnerId");
            req.prepayId = object.getString("prepayId");
            req.nonceStr = object.getString("nonceStr");
            req.timeStamp = object.getString("timeStamp");
            req.packageValue = object.getString("package");
            req.sign = object.getString("sign");
            req.extData = "app data";
            // The app id comes from each order's JSON, so the app is registered again on every
            // payment, and registration comes before sendReq.
            IWXAPI api = WXAPIFactory.createWXAPI(act, null);
            api.registerApp(req.appId);
            api.sendReq(req);
        }
    }

    /**
     * 支付宝支付返回回调
     *
     * @param alipayTask 支付task
     * @param act        Activity
     * @param param      需要支付的字符串
     */
    public static void onAlipayInfoGot(AliPayTask alipayTask, Activity act, String param, boolean paySuccess) {
        try {
            if (paySuccess) {
                Map<String, String> result = new HashMap<>();
                result.put(ALIPAY_PAY_RESULT, SUCCESS);
                LibMgrOfPay.getInstance().onPayResult(new PayResult(result));
                EventBus.getDefault().post(new PayResult(result));
            } else {
                // A task passed in is cancelled first. An AsyncTask instance can run only once, so
                // each attempt gets a new AliPayTask. Any exception in this method is caught and
                // dropped with no report.
                if (alipayTask != null) {
                    alipayTask.cancel(true);
                }
                AliPayTask aliPayTask = new AliPayTask(act);
                aliPayTask.execute(param);
            }
        } catch (Exception e) {
        }
    }

}
