/*
 * Settings for one event subject or group: sign-up and game time windows, team size limits,
 * payment mode, review and cancellation rules, and player-number formatting for men and women.
 * Times are Long values, and flags mix Integer codes with Booleans. No method enforces that
 * upStartTime comes before upEndTime or that teamNumMin does not exceed teamNum, so readers must
 * handle any combination.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：比赛分组信息
 */
public class EventMatchSubjectInfo {
    public  String              id;
    public  String              matchId;
    /**
     * 1.个人项目 2.集体项目
     */
    public  Integer             type;
    public String              matchName;
    public  String              subject;
    /**
     * 报名结束时间
     */
    public  Long        upEndTime;
    /**
     * 报名开始时间
     */
    public  Long        upStartTime;
    /**
     * 比赛开始时间
     */
    public  Long        gameTime;
    /**
     * 比赛结束时间
     */
    public  Long        gameEndTime;
    /**
     * 最多组数
     */
    public  Integer             maxNum;
    /**
     * 转项转组，0不允许，1允许
     */
    public  Integer             transfer;

    /**
     * Fee as an Integer, unlike the Double expenses in EventMatchInfo, so a fractional amount
     * cannot be held here.
     */
    public Integer      expenses;
    /**
     * 最多人数
     */
    public  Integer             teamNum;

    /**
     * 最少人数
     */
    public  Integer             teamNumMin;

    /**
     * 1.进行中2.未开始3.已结束
     */
    public  Integer             state;
    /**
     * Integer status kept apart from state, with no codes listed here.
     */
    public  Integer             openState;
    /**
     * 报名审核，是否要管理员审核，0-否，1-是
     */
    public  Integer             auditing;
    /**
     * 违章次数
     */
    public  Integer             shamCount;
    /**
     * 推送通知 0-否，1-是
     */
    public  Boolean             smsNotice;
    /**
     * 邮件通知 0-否，1-是
     */
    public  Boolean             mailNotice;

    /**
     * 0-否，1-是
     */
    public  Boolean             checkCardId;
    /**
     * 提示信息
     */
    public  String              promptMessage;
    /**
     * 取消报名 0-系统默认，直接允许退赛 1-取消报名通过比赛处理 2-不允许退赛
     */
    public  Integer             cancelSingup;
    /**
     * 男子选手编号长度
     */
    public  Integer             manMatchNoLength;
    /**
     * 男子选手编号前缀
     */
    public  String              manMatchNoHead;
    /**
     * 男子选手编号保留位数
     */
    public  Integer             manMatchNoNumber;
    /**
     * 女子选手编号长度
     */
    public  Integer             womanMatchNoLength;
    /**
     * 女子选手编号前缀
     */
    public  String              womanMatchNoHead;
    /**
     * 女子选手编号保留位数
     */
    public  Integer             womanMatchNoNumber;
    /**
     * 是否系统编号
     */
    public  Boolean             systemMatchNo;
    /**
     * 支付方式（0：报名成功支付，1：报名时支付）
     */
    public  Integer             payMode;
    /**
     * Audit fields, with createdTime as a nullable Long.
     */
    public String           tenantId;
    public String               createdBy;
    public Long          createdTime;
    public String               updatedBy;
    public String               creatorId;
    public String               updaterId;

    /**
     * Sign-up count as a nullable Integer.
     */
    public Integer      signCount;
}
