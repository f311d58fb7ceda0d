package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->积分余额
 */
public class NetUserAccountIntResponse extends GXResponse<Integer> {
}
