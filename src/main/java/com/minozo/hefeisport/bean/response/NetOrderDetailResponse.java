package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.OrderInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 订单-->订单详情
 */
public class NetOrderDetailResponse extends GXResponse<OrderInfo> {
}
