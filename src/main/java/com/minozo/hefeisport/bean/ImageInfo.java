/*
 * Image reference tied to its owner by objectId, with a URL and an Integer orderNo that may be
 * null.
 */
package com.minozo.hefeisport.bean;

public class ImageInfo {

    public String              id;
    public String              objectId;
    /**
     * 图片URL
     */
    public String              imageUrl;
    public Integer         orderNo;

    public String              createdBy;
    public Long          createdTime;
    public String              updatedBy;
    public String              creatorId;
    public String              updaterId;


}
