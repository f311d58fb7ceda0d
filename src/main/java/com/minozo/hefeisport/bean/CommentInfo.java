/*
 * Review record from a user, with a grade and message, tied to an order, an event or a coaching
 * lesson. The fields stadiumId and objectId, together with the object fields, are read according
 * to commentType.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：评论实体
 */
public class CommentInfo {

    /**
     * Id of the comment itself, separate from orderId and activeId.
     */
    public String              id;
    /**
     * 用户ID
     */
    public String              userId;
    /**
     * 用户昵称
     */
    public String              userName;
    /**
     * 用户头像
     */
    public String              userImage;
    /**
     * 信息
     */
    public String              message;
    /**
     * 2.赛事
     */
    public String              activeId;
    /**
     * 1. 运动   2. 赛事 4.陪练
     */
    public Integer         commentType;
    /**
     * 订单id/陪练的课id
     */
    public String          orderId;
    /**
     * 1-5
     */
    public String              grade;
    /**
     * 一测评 1--6
     */
    public String              commentTime;
    /**
     * 场馆id  就是陪练的老师
     */
    public String          stadiumId;
    /**
     * 场馆id  就是陪练的学生名字
     */
    public String          objectId;
    /**
     * 场馆id  就是陪练的学生头像
     */
    public String              objectImage;
    /**
     * 名字
     */
    public String              objectName;

    /**
     * Audit fields: createdTime is a boxed Long and disabled a Boolean, so both stay null until
     * set.
     */
    public String              tenantId;
    public String              createdBy;
    public Long          createdTime;
    public String              updatedBy;
    public Boolean             disabled;
    public String              creatorId;
    public String              updaterId;
}
