package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.IntPointInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 用户-->积分明细
 */
public class NetUserAccountIntListResponse extends GXResponse<Page<IntPointInfo>> {
}
