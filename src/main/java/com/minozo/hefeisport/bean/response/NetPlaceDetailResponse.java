package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.PlaceInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 场地-->场地详情
 */
public class NetPlaceDetailResponse extends GXResponse<PlaceInfo> {
}
