package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.EventMatchInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 赛事-->成绩查询
 */
public class NetEventsQueryResponse extends GXResponse<Page<EventMatchInfo>> {
}
