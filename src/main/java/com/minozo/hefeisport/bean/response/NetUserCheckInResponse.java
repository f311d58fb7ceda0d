package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->签到
 */
public class NetUserCheckInResponse extends GXResponse<Object> {
}
