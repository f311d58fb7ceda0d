/*
 * Typed with its own class; matchInfo holds the event, and subjectList holds its groups with
 * counts, caps and fees.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.EventsInfo;
import com.minozo.hefeisport.bean.SubjectInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 赛事-->赛事详情
 */
public class NetEventsDetailResponse extends GXResponse<NetEventsDetailResponse> {
    public EventsInfo matchInfo;
    public List<SubjectInfo> subjectList;
}
