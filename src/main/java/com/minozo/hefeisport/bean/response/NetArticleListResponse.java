package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.ArticleInfo;
import com.minozo.hefeisport.bean.Page;
import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 资讯-->文章列表
 */
public class NetArticleListResponse extends GXResponse<Page<ArticleInfo>> {
}
