package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->开放场地反馈
 */
public class NetCommonOpenFeedBackResponse extends GXResponse<Object> {
}
