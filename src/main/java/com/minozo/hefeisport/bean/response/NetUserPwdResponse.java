/*
 * Response typed as its own payload, adding no fields.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

public class NetUserPwdResponse extends GXResponse<NetUserPwdResponse> {
}
