package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CouponInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 订单-->优惠券列表
 */
public class NetOrderCouponListResponse extends GXResponse<List<CouponInfo>> {
}
