/*
 * Typed with its own class; carries the stadium and the chosen item, both StadiumInfo, plus its
 * images and bookable entries.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.bean.BookInfo;
import com.minozo.hefeisport.bean.ImageInfo;
import com.minozo.hefeisport.bean.StadiumInfo;
import com.minozo.hefeisport.http.bean.GXResponse;

import java.util.List;

/**
 * Description: 场馆-->分场详情
 */
public class NetStadiumItemResponse extends GXResponse<NetStadiumItemResponse> {
    public StadiumInfo stadium;
    public StadiumInfo stadiumItem;
    public List<ImageInfo> images;
    public List<BookInfo> allowBookingNo;
    /**
     * A boxed Boolean, so check it for null before unboxing it in a condition.
     */
    public Boolean isCollect;
}
