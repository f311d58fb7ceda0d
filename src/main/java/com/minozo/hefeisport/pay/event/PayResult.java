package com.minozo.hefeisport.pay.event;

import java.util.Map;

/**
 * 支付结果（支付宝、微信），交给 LibMgrOfPay 并通过 EventBus 发出
 */
public class PayResult {

    private Map<String, String> mResult;

    public PayResult(Map<String, String> result) {
        mResult = result;
    }

    /**
     * 键: resultStatus（支付宝状态码）, alipay_pay_result, wechat_pay_result
     */
    public Map<String, String> getResult() {
        return mResult;
    }
}
