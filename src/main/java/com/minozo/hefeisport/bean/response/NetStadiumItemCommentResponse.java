package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CommentInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 场馆-->分场评价列表
 */
public class NetStadiumItemCommentResponse extends GXResponse<Page<CommentInfo>> {
}
