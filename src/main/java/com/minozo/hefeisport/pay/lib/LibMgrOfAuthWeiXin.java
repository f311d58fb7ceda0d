/*
 * Holds a single shared WeChat SDK handle and the app id it was registered with. init reads the id
 * from the application's meta value "WEIXIN_APPID" and creates and registers the API object.
 * exists, handleIntent and getIWXAPI all use that object, so init must run first or they see a
 * null mApi.
 */
package com.minozo.hefeisport.pay.lib;

import android.app.Activity;
import android.content.Intent;

import com.torsano.lib.core.utils.ExDevice;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.minozo.hefeisport.core.GXApplication;

public class LibMgrOfAuthWeiXin {

    private static final String APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID = "https://api.weixin.qq.com/cgi-bin/user/info?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN";
    private static final String APP_URL_WEIXIN_AUTH = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String ACTION_GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";

    private IWXAPI mApi;

    private String mAppId;

    private boolean mIsLogin;

    /**
     * The holder class is initialized on the first call, which creates the instance lazily and
     * once, under JVM class-initialization rules.
     */
    public static LibMgrOfAuthWeiXin getInstance() {
        return WeiXinHolder.mgr;
    }

    public static final String TAG = "com.minozo.hefeisport.pay.lib.LibMgrOfAuthWeiXin";

    public final static int ERROR_FAIL = -1;

    private static class WeiXinHolder {

        private static final LibMgrOfAuthWeiXin mgr =
                new LibMgrOfAuthWeiXin();
    }

    public IWXAPI getIWXAPI() {
        return mApi;
    }


    public String getAppId() {
        return mAppId;
    }

    /**
     * Each call reads the id again and creates and registers a new API object that replaces the
     * previous one; LibMgrOfPay calls it before every WeChat check.
     */
    public void init(Activity activity) {
        mAppId = ExDevice.INSTANCE.getMetaValue(GXApplication.instance, "WEIXIN_APPID");

        mApi = WXAPIFactory.createWXAPI(GXApplication.instance, mAppId, false);
        mApi.registerApp(mAppId);
    }


    /**
     * True only when WeChat is installed and its API is supported.
     */
    public boolean exists() {
        return mApi.isWXAppInstalled() && mApi.isWXAppSupportAPI();
    }

    /**
     * Passes an incoming intent to the SDK, which delivers the resulting events to handler.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        mApi.handleIntent(intent, handler);
    }
}
