/*
 * Small stand-in for the WeChat open SDK (com.tencent.mm.opensdk). Billing and WeChat sign-in are
 * not available here, so this plain stand-in reports WeChat as absent and sends nothing.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
