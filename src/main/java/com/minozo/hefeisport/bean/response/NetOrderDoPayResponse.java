package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.OrderInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 订单-->发起支付
 */
public class NetOrderDoPayResponse extends GXResponse<OrderInfo> {
}
