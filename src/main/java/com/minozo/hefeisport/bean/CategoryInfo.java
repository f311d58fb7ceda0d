/*
 * Category record whose fields are all Strings, orderNo, createdTime and disabled included, so
 * numeric or boolean use needs parsing first.
 */
package com.minozo.hefeisport.bean;

public class CategoryInfo {
    public String id;
    public String name;
    public String orderNo;
    public String       tenantId;
    public String       createdBy;
    public String       updatedBy;
    public String       creatorId;
    public String       updaterId;
    public String       createdTime;
    public String       disabled;


}
