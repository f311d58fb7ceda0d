package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.bean.StadiumInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 首页-->场馆列表
 */
public class NetHomeStadiumListResponse extends GXResponse<Page<StadiumInfo>> {
}
