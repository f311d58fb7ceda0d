package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.MVTypeInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 赛事-->赛事风采(图片、视频)列表
 */
public class NetEventsDetailFeiCaiResponse extends GXResponse<Page<MVTypeInfo>> {
}
