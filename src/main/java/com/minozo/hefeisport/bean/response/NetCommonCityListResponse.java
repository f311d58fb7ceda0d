package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.FCityInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 公共-->城市区域列表
 */
public class NetCommonCityListResponse extends GXResponse<List<FCityInfo>> {
}
