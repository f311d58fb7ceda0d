/*
 * Payment request built after an order is placed: source, tenant, channel code, trade type, client
 * IP, coupon id and amounts.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：下单后的信息
 */
public class ParamsPayOrder {

    /**
     * appid
     */
    public  String              source;
    public  String              tenantId;
    public  String              payReturnesult;
    /**
     * 渠道，1-微信,2-支付宝，3-微信公众号
     */
    public  Integer             paymentType;
    public  String              openId;
    /**
     * 交易类型，比如JSAPI、APP
     */
    public  Integer              tradeType;
    /**
     * ip地址，扫码用到的参数
     */
    public  String              spbillCreateIp;
    public  String          voucherId;//优惠券ID
    public  Double           payAmount;//支付金额
    /**
     * Stored apart from payAmount; no method here subtracts one from the other.
     */
    public  Double couponAmount;//优惠券的面值（不一定就是最终的优惠金额）


}
