/*
 * This response is typed with its own class, and the category list is carried in dataList.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.CategoryInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 协会-->分类列表
 */
public class NetAssociationCategoryListResponse extends GXResponse<NetAssociationCategoryListResponse> {
    public List<CategoryInfo> dataList;
}
