package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.FacilityInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->开放场地详情
 */
public class NetCommonOpenDetailResponse extends GXResponse<FacilityInfo> {
}
