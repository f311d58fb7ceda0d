package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.IntPointCouponInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->积分兑换记录
 */
public class NetUserAccountHistoryListResponse extends GXResponse<Page<IntPointCouponInfo>> {
}
