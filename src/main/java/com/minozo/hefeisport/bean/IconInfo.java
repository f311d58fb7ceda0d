/*
 * Icon entry with a code, display name, icon value, sort order and bookingShow flag, plus audit
 * fields.
 */
package com.minozo.hefeisport.bean;

public class IconInfo {

    public String              id;
    /**
     * 类型
     */
    public String              code;
    /**
     * 名字
     */
    public String              codeName;
    /**
     * icon
     */
    public String              icon;

    public Long orderNo;

    /**
     * Boxed Boolean, so null means unset rather than false.
     */
    public Boolean              bookingShow;
    public String               createdBy;
    public Long          createdTime;
    public String               updatedBy;
    public Boolean              disabled;
    public String               creatorId;
    public String               updaterId;

}
