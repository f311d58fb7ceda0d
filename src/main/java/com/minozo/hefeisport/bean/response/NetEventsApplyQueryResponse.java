package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.EventMatchInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 赛事-->报名进度查询
 */
public class NetEventsApplyQueryResponse extends GXResponse<Page<EventMatchInfo>> {
}
