/*
 * Lists the payment channels with numeric codes, and converts a code or an enum name back to a
 * channel.
 */
package com.minozo.hefeisport.pay.bean;

public enum PayType {
    /** 支付类型 */
    ALIPAY(0), WECHAT(1), ZERO(3);

    private PayType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Only codes 0 and 1 map to a channel; any other code, including ZERO's own 3, gives null.
     */
    public static PayType fromValue(int value) {
        switch (value) {
            case 0:
                return ALIPAY;
            case 1:
                return WECHAT;
            default:
                return null;
        }
    }
    public static PayType parsePayType(String payTypeStr) {
        PayType payType = null;
        try {
            payType = PayType.valueOf(payTypeStr);
        } catch (Exception ex) {

        }
        // valueOf throws on an unknown name or on null; the exception is swallowed and ALIPAY is
        // returned instead.
        return payType == null ? PayType.ALIPAY : payType;
    }
    private int mValue;
}
