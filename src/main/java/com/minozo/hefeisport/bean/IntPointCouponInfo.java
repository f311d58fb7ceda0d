/*
 * Record for a product redeemable with points: what the product is, its point cost and sale price,
 * issue counts, redemption window, cycle limits, and the result code of the latest exchange. Per
 * the field comments, totalCount and leftCount use 0 for no limit, so a leftCount of 0 alone does
 * not mean none are left. Times appear both as Long values and as text fields, and nothing here
 * keeps the two in step.
 */
package com.minozo.hefeisport.bean;

/**
 *功能描述：积分券信息
 */
public class IntPointCouponInfo {
    public String              id;
    /**
     * 优惠券模板ID
     */
    public String              voucherTplId;
    /**
     * 产品名称
     */
    public String              productName;
    /**
     * 产品图片
     */
    public String              productMainImg;
    /**
     * 产品描述
     */
    public String              productDes;
    /**
     * 产品类型（1.实物；2.虚拟卡券；3.优惠券）
     */
    public Integer         productType;
    /**
     * 积分数量或其他卡券商品的积分兑换值
     */
    public Integer              integral;
    /**
     * 产品售价
     */
    public Double              productPrice;
    /**
     * 发放渠道：1.网站；2.公众号；3.移动APP；4.Api接口
     */
    public Integer         channel;
    /**
     * 发行总量(次数，0不限)
     */
    public Integer              totalCount;
    /**
     * 剩余发行数量(次数,0不限）
     */
    public Integer              leftCount;
    /**
     * 是否有兑换期限
     */
    public Boolean              exchangeable;
    /**
     * 兑换开始时间
     */
    public Long          startTime;
    /**
     * 兑换结束时间
     */
    public Long          endTime;
    /**
     * beginTime is a String with no comment, separate from startTime and startTimeText.
     */
    public String              beginTime;
    /**
     * 用于输入兑换时间
     */
    public String              startTimeText;
    /**
     * 用于输入兑换时间
     */
    public String              endTimeText;
    /**
     * 是否启用：0-禁用，1-启用
     */
    public Boolean online;
    /**
     * overTime is another String time field, kept apart from endTime and endTimeText.
     */
    public String              overTime;
    /**
     * 租户ID
     */
    public String               tenantId;
    /**
     * 创建人
     */
    public String               createdBy;
    /**
     * 创建时间的毫秒数值
     */
    public Long          createdTime;


    /**
     * 更新人
     */
    public String               updatedBy;
    /**
     * 逻辑删除标志
     */
    public Boolean              disabled;
    /**
     * 创建人id，审核用
     */
    public String               creatorId;
    /**
     * 更新人id，审核用
     */
    public String               updaterId;




    /**
     *
     * 兑换状态（
     1: "兑换成功
     2: "兑换次数超出限制"
     3: "库存不足"
     4: "积分不足"
     5: "积分兑换产品未启用"
     6: "积分兑换产品无效"
     7: "积分兑换产品状态未启用"
     8: 积分兑换产品状态无效"
     9: 积分兑换产品不在兑换有效期内"
     10: 兑换产品信息不存在"
     11: 兑换类型错误"
     12: 会员不存在"
     13: 积分不存在"
     14: 积分规则不存在"
     15: 积分规则入账平台不匹配"
     16: 积分规则入账平台无效"
     17: 积分规则状态未启用"
     18: 积分规则无效"）

     */
    public Integer exchangeStatus;
    /**
     * 循环中标识字段（0：单次有效，1：周期循环）
     */
    public Boolean isCycle;
    /**
     * 循环类型（0：按天循环，1：按周循环，2：按月循环）
     */
    public Integer cycleType;
    /**
     * 开启循环周期中限制标识
     */
    public Boolean isLimitTime;
    /**
     * 开启循环周期中次数标识
     */
    public Boolean isLimitTimes;
    /**
     * 周期内可兑换次数
     */
    public Integer limitTimes;
    /**
     * Exchange time as a Long, with exchangeTimeText as a String beside it; each is set on its
     * own.
     */
    public Long          exchangeTime;
    public String              exchangeTimeText;

}
