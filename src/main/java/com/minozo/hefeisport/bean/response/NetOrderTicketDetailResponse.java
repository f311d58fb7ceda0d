package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.OrderInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 订单-->创建订单、票券订单详情
 */
public class NetOrderTicketDetailResponse extends GXResponse<OrderInfo> {
}
