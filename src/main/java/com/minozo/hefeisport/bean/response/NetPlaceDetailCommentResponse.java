package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CommentInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 场地-->场地评价列表
 */
public class NetPlaceDetailCommentResponse extends GXResponse<Page<CommentInfo>> {
}
