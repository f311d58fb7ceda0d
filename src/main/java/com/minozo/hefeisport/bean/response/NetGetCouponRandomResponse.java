package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->随机卡券
 */
public class NetGetCouponRandomResponse extends GXResponse<Object> {
}
