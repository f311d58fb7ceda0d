/*
 * Minimal record with an id and a name, plus tenant and audit fields. Every field is public and
 * starts null.
 */
package com.minozo.hefeisport.bean;

public class CommonTypeInfo {


    public String               id;
    public String               name;
    public String               tenantId;
    public String               createdBy;
    /**
     * Creation time as a nullable Long.
     */
    public Long          createdTime;
    public String               updatedBy;
    public Boolean              disabled;
    public String               creatorId;
    public String               updaterId;

}
