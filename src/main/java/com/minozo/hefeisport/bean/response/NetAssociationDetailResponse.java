package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.AssociationInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 协会-->协会详情
 */
public class NetAssociationDetailResponse extends GXResponse<AssociationInfo> {
}
