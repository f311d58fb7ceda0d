/*
 * One chosen slot sent when an order is placed: its time range, date, field and stadium item.
 */
package com.minozo.hefeisport.bean.request;

/**
 * 功能描述：下单请求-已选场次
 */
public class RequestOfChooseItem {
    public String              beginTime;
    public String              endTime;
    public String              resourceDate;
    public String              fieldId;
    public String              fieldName;
    public String              stadiumItemId;
}
