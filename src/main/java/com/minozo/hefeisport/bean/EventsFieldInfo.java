/*
 * Describes one form field for an event subject: label, HTML input type, sort order, editability,
 * key, value and display text. editable uses Integer codes rather than a Boolean.
 */
package com.minozo.hefeisport.bean;

public class EventsFieldInfo {
    public String          id;
    public String          subjectId;
    /**
     * 名称
     */
    public String              comment;
    /**
     * html类型
     */
    public String              html;
    /**
     * 序号
     */
    public Integer              sortNo;
    /**
     * 可编辑的   1-true，2-false
     */
    public Integer              editable;
    /**
     * 签到别名 name
     */
    public String              controlKey;
    /**
     * 签到值
     */
    public String              value;
    /**
     * APP展示内容,如：男
     */
    public String              appContent;
    /**
     * Integer status with no codes listed here. It may be null.
     */
    public Integer              state;
    /**
     * 说明
     */
    public String              remarks;
    /**
     * 类型
     */
    public Integer              type;
    public String               createdBy;
    public Long          createdTime;
    public String               updatedBy;
    public String               creatorId;
    public String               updaterId;


}
