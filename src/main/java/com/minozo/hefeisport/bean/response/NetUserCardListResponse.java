package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->卡列表
 */
public class NetUserCardListResponse extends GXResponse<Page<Object>> {
}
