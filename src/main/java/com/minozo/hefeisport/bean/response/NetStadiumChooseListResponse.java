package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.ChooseInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 场馆-->场次选择列表
 */
public class NetStadiumChooseListResponse extends GXResponse<List<ChooseInfo>> {
}
