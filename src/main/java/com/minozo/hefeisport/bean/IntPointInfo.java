/*
 * One points-ledger entry for a member: entry type, points gained, channel, and the points before
 * and after. Point amounts are Integers and balance is a Double, while createdTime is a String
 * here rather than a Long. No method ties afterIntegral to beforeIntegral plus integral, so the
 * values are only as consistent as their source.
 */
package com.minozo.hefeisport.bean;

public class IntPointInfo {
    /**
     * 主键
     */
    public String              id;
    /**
     * 平台ID
     */
    public String              platformId;

    /**
     * 积分所属的会员ID
     */
    public String              userId;
    /**
     * 入账所属的平台ID
     */
    public String              objectId;
    /**
     * 入账类型，0-积分账户，1-开票可用余额
     */
    public Integer         type;
    /**
     * 余额
     */
    public Double          balance;
    /**
     * 积分收入，指根据积分规则获得的积分量
     */
    public Integer         integral;

    /**
     * 入账的渠道，0-平台，1-体育馆管理后台，2-体育馆小程序
     */
    public Integer         channel;

    /**
     * 入账之前的积分账户积分量
     */
    public Integer         beforeIntegral;
    /**
     * 入账之后的积分账户积分量
     */
    public Integer         afterIntegral;

    /**
     * 入账之前的开票可用金额
     */
    public Integer         creditPoint;
    /**
     * 入账之后的开票可用金额
     */
    public Integer         invoicePoint;
    /**
     * 创建人
     */
    public String               createdBy;
    /**
     * 创建时间的毫秒数值
     */
    public String          createdTime;


    /**
     * 更新人
     */
    public String               updatedBy;


    /**
     * 创建人id，审核用
     */
    public String               creatorId;
    /**
     * 更新人id，审核用
     */
    public String               updaterId;


    /**
     * Display texts for channel and createdTime, stored beside the coded values and not derived
     * from them here.
     */
    public String channelText;
    public String createdTimeText;

}
