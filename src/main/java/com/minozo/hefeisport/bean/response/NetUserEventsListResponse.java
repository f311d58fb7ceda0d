package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.EventMatchInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-》个人赛事列表
 */

public class NetUserEventsListResponse extends GXResponse<Page<EventMatchInfo>> {
}
