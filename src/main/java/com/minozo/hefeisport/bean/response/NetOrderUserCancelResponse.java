package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.OrderInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 订单-->取消订单
 */
public class NetOrderUserCancelResponse extends GXResponse<OrderInfo> {
}
