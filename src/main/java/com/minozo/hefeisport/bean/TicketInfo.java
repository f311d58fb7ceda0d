/*
 * A venue ticket with its entry window held as strings and a price in fen held as a nullable
 * Double.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：场馆票券信息
 */
public class TicketInfo {
    public String              id;
    public String              ticketName;
    /**
     * 入场开始时间、入场结束时间
     */
    public String              entranceBeginTime;
    public String              entranceEndTime;
    /**
     * 价格（分）
     */
    public Double              price;
}
