package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->合肥商圈银行APP广告图列表
 */
public class NetCommonHFBankADVListResponse extends GXResponse<Page<Object>> {
}
