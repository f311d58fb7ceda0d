/*
 * Describes one bookable ticket slot at a venue sub-court: its price, sale counts and daily
 * limits, entry window, validity range, weekday and time period, plus audit fields. Every field is
 * public and boxed or a String, so any may be null when the source omits it, and no method checks
 * or derives values. Time values mix forms: date, the entrance times and hours are Strings, while
 * the validity range, createdTime and lastAccess are Longs, so each form is parsed separately.
 */
package com.minozo.hefeisport.bean;

/**
 * Fields carry no defaults, so Boolean flags such as quantityLimited, timeLimited and locked read
 * null, not false, until set.
 */
public class BookInfo {

    /**
     * Id of this record, separate from stadiumId and stadiumItemId.
     */
    public String              id;
    /**
     * 场馆ID
     */
    public String          stadiumId;
    /**
     * 场地分场ID
     */
    public String      stadiumItemId;
    /**
     * 场地分场名称
     */
    public String      stadiumItemName;
    /**
     * 场馆名称
     */
    public String      stadiumName;
    /**
     * 价格
     */
    public Double               price;
    /**
     * 卖出数量
     */
    public Integer              soldNum;

    /**
     *  桌
     */
    public Integer              count;
    /**
     * 日期
     */
    public String               date;
    /**
     * 入场开始时间
     */
    public String               entranceBeginTime;
    /**
     * 入场结束时间
     */
    public String               entranceEndTime;
    /**
     * 有效开始时间,API
     */
    public Long          validBeginDate;
    /**
     * 有效结束时间,API
     */
    public Long          validEndDate;
    /**
     * 场券有效期，天为单位
     */
    public Integer              ticketPeriod;
    /**
     * 时间段
     */
    public String               hours;
    /**
     * 星期几
     */
    public Integer            dayOfWeek;
    /**
     * 是否限量
     */
    public Boolean              quantityLimited;
    /**
     * 每天限售数量
     */
    public Integer              quantityPerDay;
    /**
     * 是否限时
     */
    public Boolean              timeLimited;
    /**
     * 是否锁票
     */
    public Boolean              locked;
    /**
     * 备注
     */
    public String               remark;
    /**
     * 版本号
     */
    public Integer            version;
    /**
     * 租户号
     */
    public String           tenantId;
    /**
     * 创建人
     */
    public String               createdBy;
    /**
     * 创建时间的毫秒数值
     */
    public Long          createdTime;
    /**
     * 更新人，日志用
     */
    public String               updatedBy;
    /**
     * 逻辑删除标志
     */
    public Boolean              disabled;
    /**
     * 创建人id，审核用
     */
    public String               creatorId;
    /**
     * 更新人id，审核用
     */
    public String               updaterId;

    /**
     * 最近一次访问的毫秒值
     */
    public Long          lastAccess;

    /**
     * 票档名称
     */
    public String ticketName;

}
