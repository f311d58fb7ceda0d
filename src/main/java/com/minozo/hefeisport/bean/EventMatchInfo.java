/*
 * Sign-up record linking a user to an event and one of its subjects. It holds personal details,
 * fee, payment state, member type and group. The nested matchInfo, matchSubject and signRecordInfo
 * carry the related event, the subject settings and the filled-in sign-in fields. Every field is
 * public and boxed or a String, and no method checks any code against its listed values.
 */
package com.minozo.hefeisport.bean;

import java.util.List;

/**
 * 比赛报名信息
 */
public class EventMatchInfo {
    public String id;
    /**
     * 1  个人2 团体
     */
    public Integer              type;
    public String          matchId;
    public String              matchName;
    public String              matchNo;
    public String           subjectId;
    /**
     * 比赛项目名称
     */
    public String              subjectName;
    public String              userId;
    public String              name;
    public String              channel;
    public Integer              sex;
    public String              phone;
    public String              certificateNo;
    public Double              expenses;

    public String              orderId;
    public String              orderNo;
    public String              invitationCode;
    /**
     * 成员类型，1-运动员 2-教练员 3-领队 4-裁判员 5-管理人员 '
     */
    public Integer              memberType;
    public String              joinUserId;
    /**
     * 组别
     */
    public Integer              gradeNo;
    /**
     * 0-未缴费 1-已缴费 2-线下支付
     */
    public Integer         payment;
    public Integer         paymentType;
    /**
     * paymentTime is a Long, while payment and paymentType are Integer codes.
     */
    public Long paymentTime;
    public String           tenantId;
    public String               createdBy;
    public Long          createdTime;
    public String               updatedBy;
    public String               creatorId;
    public String               updaterId;
    /**
     * available and review are plain Integer codes, so any value, unknown ones included, is stored
     * as given.
     */
    public Integer              available;//是否确认  2.已确认  3. 退赛
    public Integer              review;//签到
    /**
     * 是否已签到
     */
    public Boolean              signIn;
    /**
     * Nested records may be null, and signRecordInfo may be null or empty.
     */
    public EventsInfo matchInfo;
    public EventMatchSubjectInfo matchSubject;
    public List<SignRecordInfo> signRecordInfo;



}
