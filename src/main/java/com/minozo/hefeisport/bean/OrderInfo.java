/*
 * Booking order used for display and payment: identity, venue and sub-court, amounts, status codes
 * with their message texts, times as formatted Strings, contact and location data, coupon and
 * invoice fields, and the booked items. paramsPayOrder carries the payment request, and orderField
 * holds one OrderFieldInfo per booked item and may be null or empty. couponAmount and actualAmount
 * default to 0.0, so they are never null on a fresh object, while every other amount starts null.
 * The amounts are only stored: no method computes orderAmount, actualAmount or refunds from the
 * others, so whoever fills the object must keep them consistent.
 */
package com.minozo.hefeisport.bean;

import java.util.List;

/**
 * 功能描述：定单信息
 */
public class OrderInfo {

    /**
     * Primary key of the order, distinct from orderNo. The numeric types that follow are mixed:
     * amount, refundTotalAmount and actualAmount are Doubles, discountAmount is an Integer,
     * serviceFee is a String, and longitude and latitude are Strings. Any arithmetic across them
     * needs conversion first; for example, adding serviceFee to amount means parsing serviceFee,
     * which fails if it is null or not a number.
     */
    public  String              orderId;

    /**
     * 平台会员ID
     */
    public  String              userId;

    /**
     * 订单编号
     */
    public  String              orderNo;

    /**
     * 租户号
     */
    public  String              tenantId;

    /**
     * 体育类型
     */
    public  String              sportType;

    /**
     * 场馆名称
     */
    public  String             stadiumName;

    /**
     * 场馆id
     */
    public  String              stadiumId;

    /**
     * 场馆图片
     */
    public  String              stadiumImage;

    /**
     * 场馆分场id
     */
    public  String              stadiumItemId;

    /**
     * 场馆分场名称
     */
    public  String              stadiumItemName;

    /**
     * 订单类型，1-普通，2-套票 3,积分兑换
     */
    public  Integer              orderType;

    /**
     * 订单类型说明
     */
    public  String               orderTypeMsg;


    /**
     * 订单金额
     */
    public  Double              amount;

    /**
     * 交易状态
     */
    public  Integer             orderStatus;

    /**
     * 支付状态
     */
    public  Integer             paymentStatus;

    /**
     * 用户名
     */
    public  String               userName;
    /**
     * 介绍
     */
    public  String               introduction;

    /**
     * 电话
     */
    public  String               telephone;

    /**
     * 渠道，1-平台，2-小程序，3-管理后台
     */
    public  Integer              channel;

    /**
     * 下单时间(xxxx-xx-xx xx:xx:xx)
     */
    public  String               orderTime;

    /**
     * 支付时间(xxxx-xx-xx xx:xx:xx)
     */
    public  String               paymentTime;

    /**
     * 交易状态说明
     */
    public  String               orderStatusMsg;

    /**
     * 支付状态说明
     */
    public  String               paymentStatusMsg;

    /**
     * 最大的出片结果时间
     */
    public  String               resourceDate;

    /**
     * 下完单信息
     */
    public  ParamsPayOrder     paramsPayOrder;

    /**
     *退款金额
     */
    public  Double               refundTotalAmount;

    /**
     * 开始时间
     */
    public  String               orderDate;

    /**
     * 订单属性
     */
    public  String               orderAttr;

    /**
     * 图片url
     */
    public  String               mainPictureUrl;

    /**
     * 联系人
     */
    public  String               userPhone;
    /**
     * 订单场次
     */
    public  List<OrderFieldInfo>    orderField;
    /**
     * 通道
     */
    public  String          channelMsg;


    /**
     * 电话
     */
    public  String               stadiumTelephone;
    /**
     * 地址
     */
    public  String               address;
    /**
     * 经度
     */
    public  String               longitude;
    /**
     * 纬度
     */
    public  String               latitude;
    /**
     * 提示
     */
    public  String               notice;
    /**
     * 电话
     */
    public  String               noticePhone;
    /**
     * 已评价
     */
    public  String               commented;
    /**
     * 优惠券
     */
    public String useCoupon;  //是否使用优惠卷
    /**
     * 优惠券ID
     */
    public String couponId;
    /**
     * 优惠券金额
     */
    public Double couponAmount=0.0;
    /**
     * 优惠金额
     */
    public Integer discountAmount;
    /**
     * 手续费
     */
    public String serviceFee;
    /**
     * 根据平台ID查询出的数据  优惠金额
     */
    public Double platformDisAmount;
    /**
     *订单金额 -  优惠金额
     */
    public Double orderAmount;
    /**
     * 备注
     */
    public String          remark;
    /**
     *实际支付金额 = 为（订单金额 -  优惠金额 + 手续费 ） - 优惠金额
     */
    public Double actualAmount=0.0;

    /**
     * 优惠券退款金额
     */
    public Double couponReturnAmount;
    /**
     * 是否能够开发票 N:不能开 Y:可以开
     */
    public String invoiceStatus;

    /**
     * 下单失败的理由
     */
    public String failInfo;
}
