package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->取消收藏
 */
public class NetUserCollectCancelResponse extends GXResponse<Object> {
}
