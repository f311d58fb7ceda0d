package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CommonTypeInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 公共-->开放场地类型列表
 */
public class NetCommonTypeListResponse extends GXResponse<List<CommonTypeInfo>> {
}
