package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.EventsInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 赛事-->赛事列表
 */
public class NetEventsListResponse extends GXResponse<Page<EventsInfo>> {
}
