package com.minozo.hefeisport.utils;

/**
 * Function: 倒计时时间格式化
 */
public class TimerUtils {

    /**
     * 时
     */
    public static final int FIELD_HOUR = 1;
    /**
     * 分
     */
    public static final int FIELD_MINUTE = 2;
    /**
     * 秒
     */
    public static final int FIELD_SECOND = 3;

    /**
     * 取剩余时间中的一个单位
     *
     * @param millis  剩余时间，单位毫秒
     * @param field   FIELD_HOUR, FIELD_MINUTE 或 FIELD_SECOND
     * @param fill    是否补足两位，例如 "05"
     * @param total   true: 折算成该单位的总数（例如 90 秒的分为 1，秒为 90）；
     *                false: 只取该单位上的部分（时 0-23，分 0-59，秒 0-59）
     * @return 该单位的数值；field 无效时为 null
     */
    public static String format(long millis, int field, boolean fill, boolean total) {
        long seconds = Math.max(millis, 0) / 1000;
        long value;
        switch (field) {
            case FIELD_HOUR:
                value = total ? seconds / 3600 : seconds / 3600 % 24;
                break;
            case FIELD_MINUTE:
                value = total ? seconds / 60 : seconds / 60 % 60;
                break;
            case FIELD_SECOND:
                value = total ? seconds : seconds % 60;
                break;
            default:
                return null;
        }
        return fill && value < 10 ? "0" + value : String.valueOf(value);
    }
}
