package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->发送短信验证码
 */

public class NetUserSmsCodeResponse extends GXResponse<NetUserSmsCodeResponse> {
}
