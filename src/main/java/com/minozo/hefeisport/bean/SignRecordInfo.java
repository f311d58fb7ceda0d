/*
 * One filled-in sign-in field for a player, pairing controlKey with its value. Every field is a
 * String, createdTime included.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：赛事签到，用户信息填写信息
 */
public class SignRecordInfo {
    ///个人签到信息
    public  String playersId;
    public  String  updatedBy;
    public  String  createdBy;
    //签到别名
    public  String  controlKey;
    public  String  id;
    public  String  recordId;
    public  String  value;//签到值
    public  String  creatorId;
    public  String  updaterId;
    public  String  createdTime;
    public String   comment;  //名称
}
