/*
 * Typed with its own class; isNeedUpdate says whether to update, and lastItem holds the
 * description and download address.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.UpdateInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->检查版本更新
 */
public class NetCheckUpdateResponse extends GXResponse<NetCheckUpdateResponse> {
    public boolean isNeedUpdate;
    public UpdateInfo lastItem;
}
