/*
 * Login result typed as its own payload, holding access and refresh tokens and their expiries as
 * strings.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->登录
 */

public class NetUserLoginResponse extends GXResponse<NetUserLoginResponse> {
    public String access_token;
    public String refresh_token;
    public String expires_in;
    public String refresh_expires_in;
}
