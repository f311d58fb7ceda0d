/*
 * Login result pairing a token and mobile number with the user record.
 */
package com.minozo.hefeisport.bean;

public class LoginInfo {

    public String              token;
    public String              mobile;
    public UserInfo userInfo;
}
