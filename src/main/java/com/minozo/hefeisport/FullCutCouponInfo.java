/*
 * Holds a venue's full-cut voucher from a response, with the product id sent back when the voucher
 * is claimed and the voucher's face value and spending threshold.
 */
package com.minozo.hefeisport;

/**
 * 功能描述：场馆满减券信息
 */
public class FullCutCouponInfo {

    /**
     * 产品ID（领取满减券时提交）
     */
    private String productId;
    /**
     * 满减券
     */
    private VoucherBean voucher;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherBean voucher) {
        this.voucher = voucher;
    }

    /**
     * 满减券：面值、使用门槛（分）
     */
    public static class VoucherBean {
        /**
         * Both amounts are in fen, so price 500 with limitPrice 3000 means 5 yuan off an order of
         * 30 yuan; an unset int stays 0.
         */
        private int price;
        private int limitPrice;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getLimitPrice() {
            return limitPrice;
        }

        public void setLimitPrice(int limitPrice) {
            this.limitPrice = limitPrice;
        }
    }
}
