/*
 * Plain record for one article: public fields only and no methods, so every field is null until
 * whoever builds or deserializes the object fills it in.
 */
package com.minozo.hefeisport.bean;

/**
 * 新闻类实体
 */
public class ArticleInfo {
    public  String              id;
    public  String              title;
    public  String              subtitle;
    public  String              categoryId;
    public  String              categoryName;
    public  String              content;
    public  String              url;
    public  String              source;
    public  String              image;
    public  String              hot;
    public  String              tenantId;
    public  String              createdBy;
    /**
     * Creation time as a boxed Long, so it stays null when the source omits it.
     */
    public  Long                createdTime;
    public  String              updatedBy;
    public  Boolean             disabled;
    public  String              creatorId;
    public  String              updaterId;

}
