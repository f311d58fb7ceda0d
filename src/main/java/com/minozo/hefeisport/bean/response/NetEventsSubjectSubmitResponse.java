package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 赛事-->提交报名信息
 */
public class NetEventsSubjectSubmitResponse extends GXResponse<Object> {
}
