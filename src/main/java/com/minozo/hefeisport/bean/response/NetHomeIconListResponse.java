package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.IconInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 首页-->运动分类图标
 */
public class NetHomeIconListResponse extends GXResponse<Page<IconInfo>> {
}
