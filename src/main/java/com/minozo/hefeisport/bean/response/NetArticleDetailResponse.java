package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.ArticleInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 资讯-->文章详情
 */
public class NetArticleDetailResponse extends GXResponse<ArticleInfo> {
}
