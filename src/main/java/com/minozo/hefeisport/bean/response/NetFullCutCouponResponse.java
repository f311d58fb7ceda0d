package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.FullCutCouponInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 场馆-->满减券
 */
public class NetFullCutCouponResponse extends GXResponse<FullCutCouponInfo> {
}
