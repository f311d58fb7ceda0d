package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 首页-->是否显示弹窗("0"/"1")
 */
public class NetHomeIsShowDialogResponse extends GXResponse<String> {
}
