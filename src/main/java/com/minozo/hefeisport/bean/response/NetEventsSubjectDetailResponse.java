package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.EventsFieldInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 赛事-->报名信息项
 */
public class NetEventsSubjectDetailResponse extends GXResponse<List<EventsFieldInfo>> {
}
