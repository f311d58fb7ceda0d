package com.minozo.hefeisport.bean;

import java.util.List;

/**
 * 功能描述：收藏信息
 */
public class CollectInfo {
    /**
     * Every field is nullable, including images and the boxed collectType and bookMode, and
     * isDelete is a boxed Boolean.
     */
    public String              collectId;
    /**
     * 收藏类型 1. 场馆 2.赛事
     */
    public Integer         collectType;
    /**
     * 对象ID collectType=1,场馆ID collectType=2, 赛事ID
     */
    public String              objectId;
    /**
     * 对象名称
     */
    public String              objectName;
    /**
     * 地址
     */
    public String              address;
    /**
     * 预订模式 1-分时段(两小时 半小时) 2.整场
     */
    public Integer         bookMode;
    /**
     * 是否删除 1-是 0-否
     */
    public Boolean            isDelete;
    /**
     * 场馆图片
     */
    public List<ImageInfo> images;

    public String              stadiumItemId;

}
