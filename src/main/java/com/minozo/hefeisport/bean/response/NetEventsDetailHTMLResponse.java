/*
 * Typed with its own class; outlineHtml carries the event detail as rich text.
 */
package com.minozo.hefeisport.bean.response;

import com.minozo.hefeisport.http.bean.GXResponse;

/**
 * Description: 赛事-->赛事详情(富文本)
 */
public class NetEventsDetailHTMLResponse extends GXResponse<NetEventsDetailHTMLResponse> {
    public String outlineHtml;
}
