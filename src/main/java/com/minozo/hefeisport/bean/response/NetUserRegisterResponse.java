package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 注册
 */

public class NetUserRegisterResponse extends GXResponse<NetUserRegisterResponse> {
}
