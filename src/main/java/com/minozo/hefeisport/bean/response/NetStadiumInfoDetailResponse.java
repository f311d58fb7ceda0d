/*
 * Typed with its own class: the stadium, a nullable Double distance, and its items, each also a
 * StadiumInfo.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.StadiumInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 场馆-->场馆详情
 */
public class NetStadiumInfoDetailResponse extends GXResponse<NetStadiumInfoDetailResponse> {
    public StadiumInfo stadium;
    public Double distance;
    public List<StadiumInfo> stadiumItems;
}
