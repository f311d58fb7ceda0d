/*
 * Coupon record holding status and type codes, face value, minimum price and date texts.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：优惠券信息
 */
public class CouponInfo {
    public String          id;
    public String              voucherName;//券名称
    public String              description;//描述
    public String              code;//兑换码
    /**
     * usedDate is a Double, unlike the String date texts below.
     */
    public Double              usedDate;//有效时间
    /**
     * 优惠券状态（0：未使用，1：已使用，2：已过期，3：已锁定）
     */
    public Integer              state;
    /**
     * 优惠券类型（1：现金券，2：普通用户券，3：平台券）
     */
    public Integer              type;
    public String          activityId;
    public String              tplId;//模版ID
    public Double              limitPrice;
    public Double              price;//面值
    public String              stadiumId;//场馆ID
    public String              startDateText;//开始时间
    public String              endDateText;//结束时间
    public String              activeDateText;//结束时间

    public String           tenantId;
    public String               createdBy;
    public Long          createdTime;
    public String               updatedBy;
    public String               creatorId;
    public String               updaterId;
    /**
     * Only field with a default. It starts false rather than null, so reading it as a boolean
     * never hits a null unbox.
     */
    public Boolean appSelect = false;
}
