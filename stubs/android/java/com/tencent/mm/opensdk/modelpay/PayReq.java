/*
 * Small stand-in for the WeChat open SDK (com.tencent.mm.opensdk). Billing and WeChat sign-in are
 * not available here, so this plain stand-in reports WeChat as absent and sends nothing.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * A payment request: the order as signed by the server.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
