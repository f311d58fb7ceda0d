package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.IntPointCouponInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->积分可兑换优惠券列表
 */
public class NetUserAccountCouponListResponse extends GXResponse<Page<IntPointCouponInfo>> {
}
