/*
 * One group of an event, with its sign-up count, cap and fee in fen; the numbers are boxed and may
 * be null.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：赛事项目(分组)信息
 */
public class SubjectInfo {
    public String              id;
    /**
     * 项目名称
     */
    public String              subject;
    /**
     * 已报名人数
     */
    public Integer             signCount;
    /**
     * 最多人数
     */
    public Integer             maxNum;
    /**
     * 报名费（分）
     */
    public Integer             expenses;
}
