/*
 * One sports event: its place, images, sign-up and match time windows, and a progress state.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：赛事信息
 */
public class EventsInfo {
    public String              id;
    public String              matchName;
    public String              matchCity;
    public String              area;
    public String              address;
    /**
     * 赛事图片
     */
    public String              backgroundHref;
    /**
     * 成绩查询地址
     */
    public String              achievementHref;
    /**
     * 报名开始时间、报名结束时间（毫秒）
     */
    public Long                upStartTime;
    /**
     * The four times are boxed Long milliseconds, so any of them can be null and needs a check
     * before arithmetic or unboxing.
     */
    public Long                upEndTime;
    /**
     * 比赛开始时间、比赛结束时间（毫秒）
     */
    public Long                startTime;
    public Long                endTime;
    /**
     * 赛事进度：0 报名中，1..4 依次为后续各阶段
     */
    public Integer             state;
}
