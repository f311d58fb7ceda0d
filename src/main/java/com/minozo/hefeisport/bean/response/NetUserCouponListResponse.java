package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CouponInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 优惠券列表
 */
public class NetUserCouponListResponse extends GXResponse<List<CouponInfo>> {

}
