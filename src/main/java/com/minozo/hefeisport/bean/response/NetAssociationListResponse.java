package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.AssociationInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 协会-->协会列表
 */
public class NetAssociationListResponse extends GXResponse<Page<AssociationInfo>> {
}
