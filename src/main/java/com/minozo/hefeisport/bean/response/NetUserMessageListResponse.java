package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.IntPointInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 个人中心消息列表
 */
public class NetUserMessageListResponse extends GXResponse<Page<IntPointInfo>> {

}
