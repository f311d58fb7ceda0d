package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.bean.TicketInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 场馆-->票券列表
 */
public class NetStadiumTicketResponse extends GXResponse<Page<TicketInfo>> {
}
