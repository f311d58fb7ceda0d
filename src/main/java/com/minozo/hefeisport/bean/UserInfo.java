/*
 * A user with an account whose integral field holds the points balance; account and integral may
 * each be null.
 */
package com.minozo.hefeisport.bean;

/**
 * 功能描述：用户信息
 */
public class UserInfo {
    public String              id;
    public String              username;
    /**
     * 用户账户
     */
    public Account             account;

    /**
     * 功能描述：用户账户(积分)
     */
    public static class Account {
        /**
         * 积分余额
         */
        public Integer          integral;
    }
}
