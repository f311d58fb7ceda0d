package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 公共-->合肥商圈银行卡种列表
 */
public class NetCommonHFBankCardListResponse extends GXResponse<Page<Object>> {
}
