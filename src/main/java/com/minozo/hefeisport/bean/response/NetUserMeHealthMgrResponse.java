/*
 * Response typed as a Page of itself, with no fields of its own.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

public class NetUserMeHealthMgrResponse extends GXResponse<Page<NetUserMeHealthMgrResponse>> {

}
