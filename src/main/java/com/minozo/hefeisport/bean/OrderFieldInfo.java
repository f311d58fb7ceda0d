package com.minozo.hefeisport.bean;

/**
 * 功能描述：订单下单时使用的实体类
 */
public class OrderFieldInfo {

    public String orderFieldId;//ID
    public String orderDetailId;//订单场券ID
    public String  stadiumId;//场馆ID
    public String  stadiumName;//场馆名称
    public String stadiumItemId;//场馆分场ID
    public String stadiumItemName;//场馆分场名称
    public String stadiumTicketId;//票档ID
    public String ticketName;//票档名称
    public String fieldId;//场次ID
    public String fieldName;//场次名称
    public Integer tickerType;//场券类型（1：单时段；2：套票；3：联票）
    public String ticketRemark;//场券备注
    /**
     * ticketPeriodText is separate text, and this class does not compute it from ticketPeriod.
     */
    public Integer ticketPeriod;//场券有效期天数
    public Integer ticketNum;//场券购买数量
    public String  beginTime;//开始时间
    public String  endTime;//结束时间
    public Double  price;//场券价格
    public String  orderDate;//开始时间
    public String  resourceDate;//入场日期
    /**
     * A Double here but an Integer in OrderInfo.paymentStatus, so compare numeric values rather
     * than boxed objects across the two.
     */
    public Double paymentStatus;
    public Double  amount;//支付金额
    public String sportType;// 场馆运动类型
    public String paymentStatusMsg;//支付状态名称
    public Integer entranceCode;//入场验证码
    public String entranceTime ;//入场验证码时间
    public String entranceBeginTime;//人场验证码开始使用时间
    public String entranceEndTime ;//人场验证码截止时间
    public Boolean entranceStatus;//入场状态（false:未入场；true:已入场）
    public String ticketPeriodText;//有效期至
    public String tenantId;//租户ID



}
