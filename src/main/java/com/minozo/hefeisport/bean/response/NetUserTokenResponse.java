/*
 * Token refresh result typed as its own payload, with the same four string token fields as the
 * login response.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 刷新Token
 */

public class NetUserTokenResponse extends GXResponse<NetUserTokenResponse> {
    public String access_token;
    public String refresh_token;
    public String expires_in;
    public String refresh_expires_in;
}
