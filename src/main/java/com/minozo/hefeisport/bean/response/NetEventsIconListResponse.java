package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.IconInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 赛事-->赛事分类
 */
public class NetEventsIconListResponse extends GXResponse<Page<IconInfo>> {
}
