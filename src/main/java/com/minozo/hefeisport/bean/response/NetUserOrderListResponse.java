package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.OrderInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-》个人订单列表
 */

public class NetUserOrderListResponse extends GXResponse<Page<OrderInfo>> {
}
