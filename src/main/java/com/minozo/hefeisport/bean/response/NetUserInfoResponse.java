package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.UserInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->用户个人信息
 */

public class NetUserInfoResponse extends GXResponse<UserInfo> {
}
