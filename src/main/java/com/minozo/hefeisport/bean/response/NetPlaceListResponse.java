package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.bean.PlaceInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 场地-->场地列表
 */
public class NetPlaceListResponse extends GXResponse<Page<PlaceInfo>> {
}
