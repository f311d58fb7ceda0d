package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 场馆-->收藏、取消收藏
 */
public class NetStadiumCollectResponse extends GXResponse<Object> {
}
