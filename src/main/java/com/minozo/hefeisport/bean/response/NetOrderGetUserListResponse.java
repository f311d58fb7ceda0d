package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.OrderInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 订单-->用户待支付订单列表
 */
public class NetOrderGetUserListResponse extends GXResponse<Page<OrderInfo>> {
}
