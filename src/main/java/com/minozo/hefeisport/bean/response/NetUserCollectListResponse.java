package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CollectInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->收藏列表
 */
public class NetUserCollectListResponse extends GXResponse<Page<CollectInfo>> {
}
