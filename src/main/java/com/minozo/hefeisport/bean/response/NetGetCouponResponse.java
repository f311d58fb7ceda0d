package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->领取卡券
 */
public class NetGetCouponResponse extends GXResponse<Object> {
}
