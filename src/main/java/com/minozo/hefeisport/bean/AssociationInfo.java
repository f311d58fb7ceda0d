/*
 * Plain record for an association or club: text, category, address, coordinates, contact details,
 * region data and audit fields, with no methods. Every field is boxed or a String and starts null.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：协会俱乐部实体
 */
public class AssociationInfo {
    public  String              id;
    public  String              title;
    public  String              subtitle;
    public  String              tag;
    public  String              categoryId;
    public  String              categoryName;
    public  String              content;
    public  String              address;
    /**
     * Longitude and latitude are nullable Doubles, so unboxing them without a check can throw when
     * either is absent.
     */
    public  Double              longitude;
    public  Double              latitude;
    public  String              logo;
    public  String              image;
    public  String              principal;
    public  String              phone;
    public  String              province;
    public  String              city;
    public  String              district;
    public  String              street;
    /**
     * Each region appears twice: province, city, district and street hold one value, and the
     * matching Name fields hold a second, separate one.
     */
    public  String              provinceName;
    public  String              cityName;
    public  String              districtName;
    public  String              streetName;
    public  Long                orderNo;
    public  String              tenantId;
    public  String              createdBy;
    public  Long                createdTime;
    public  String              updatedBy;
    public  Boolean             disabled;
    public  String              creatorId;
    public  String              updaterId;
    /**
     * Sign-up count as a nullable Integer.
     */
    public  Integer             signCount;

}
