package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.FacilityInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->开放场地列表
 */
public class NetCommonOpenListResponse extends GXResponse<Page<FacilityInfo>> {
}
