/*
 * Award entry for a match, tying an mvType code to a player, subject and sort order, with two
 * image URLs.
 */
package com.minozo.hefeisport.bean;

public class MVTypeInfo {
    public  String              id;
    /**
     * 主队
     */
    public  String              photoURL;

    /**
     * 客队
     */
    public  String              backgroundURL;
    /**
     * 比赛ID
     */
    public  String              matchId;
    /**
     * 比赛编号
     */
    public  String              matchNo;
    /**
     * 1.最佳选手 2.最佳主队 3.最佳客队
     */
    public  Integer             mvType;
    /**
     * 选手ID
     */
    public  String              playersId;
    /**
     * 项目ID
     */
    public  String              subjectId;
    /**
     * 排序号
     */
    public  Integer             sortNo;


    public String               createdBy;
    /**
     * createdTime is a String here, not the Long used in most records.
     */
    public String               createdTime;
    public String               updatedBy;
    public String               creatorId;
    public String               updaterId;
    public String           tenantId;

}
