package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->校验手机号
 */
public class NetUserCheckMobileResponse extends GXResponse<Object> {
}
