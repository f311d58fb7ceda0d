/*
 * Static string checks. isNull counts only null and zero length as empty, so a string of spaces
 * counts as text.
 */
package com.minozo.hefeisport.utils;

import java.util.regex.Pattern;

/**
 * Function: 字符串校验工具类
 */
public class StringUtil {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("1[3-9]\\d{9}");

    /**
     * 是否为空（null 或 ""）
     */
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 是否为大陆手机号
     */
    public static boolean isPhoneNumber(String s) {
        // matches() needs the whole string to fit, so a leading +86 or spaces fail.
        return s != null && PHONE_NUMBER.matcher(s).matches();
    }
}
