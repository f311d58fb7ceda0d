/*
 * Typed with its own class; useList holds the coupons the order can use and may be null.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CouponInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 订单-->订单可用优惠券
 */
public class NetOrderVoucherListResponse extends GXResponse<NetOrderVoucherListResponse> {
    public List<CouponInfo> useList;
}
