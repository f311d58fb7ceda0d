/*
 * Formats, parses and computes times in the default time zone and locale. Every formatting helper
 * funnels into formatDateTime with a long or a Date and one of the pattern constants. String input
 * is first parsed by StrToDate with the pattern yyyy-MM-dd HH:mm:ss. The day-boundary helpers set
 * fields on a GregorianCalendar that starts at the current instant. getHour and getMinute read
 * their values back out of formatted text. formatFriendly turns the time elapsed since a date into
 * a coarse Chinese "ago" label.
 */
package com.minozo.hefeisport.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Function: 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DF_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String DF_CN_YYYY_MM_DD_HH_MM = "yyyy年MM月dd日" + " " + "HH:mm";
    public static final String YY_MM_DD = "yyyy年MM月dd日";
    public static final String DF_HH_MM = "HH:mm";
    public static final String DF_MM_DD = "MM-dd";
    public static final String DF_HH_MM_SS = "HH:mm:ss";
    public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * Same pattern as YY_MM_DD, so it gives no hour field.
     */
    public static final String DF_LONGT_TIME_DD_HH = "yyyy年MM月dd日";
    public static final String DF_02_YYYY_MM_DD_HH_MM = "yyyy/MM/dd HH:mm";

    static SimpleDateFormat format;

    public static String formatDateTimeOfyMdHm(final long time) {
        return formatDateTime(time, DF_YYYY_MM_DD_HH_MM);
    }

    public static String formatDateTimeOfyMdHms(final long time) {
        return formatDateTime(time, DF_YYYY_MM_DD_HH_MM_SS);
    }

    public static String formatDateTimeOfyMd(final long time) {
        return formatDateTime(time, DF_YYYY_MM_DD);
    }

    public static String formatDateTimeOfHm(final long time) {
        return formatDateTime(time, DF_HH_MM);
    }

    public static String formatDateTimeOfMD(final long time) {
        return formatDateTime(time, DF_MM_DD);
    }

    public static String formatDateTimeOfLongTimeDH(final long time) {
        return formatDateTime(time, DF_LONGT_TIME_DD_HH);
    }

    /**
     * 格式化时间为${DF_LONGT_TIME_DD_HH} HH:mm
     *
     * @param time
     * @return
     */
    public static String formatDateTimeOfLongTimeSuccess(String time)
    {
        // StrToDate returns null for text that does not match yyyy-MM-dd HH:mm:ss, and formatting
        // a null Date then throws NullPointerException.
        Date date = StrToDate(time);
        return formatDateTime(date, DF_CN_YYYY_MM_DD_HH_MM);
    }

    /**
     * 格式化时间为yyyy-MM-dd HH:mm
     *
     * @param time
     * @return
     */
    public static String formatDateTimeOfLongTimeDetail(String time)
    {
        Date date = StrToDate(time);
        return formatDateTime(date, DF_YYYY_MM_DD_HH_MM);
    }

    /**
     * 获取当天开始时间 00:00:00
     *
     * @return 开始时间戳
     */
    public static long getStartTime() {
        Calendar todayStart = new GregorianCalendar();
        // Milliseconds are never reset, so the current millisecond carries over. At 10:15:30.250
        // this returns 00:00:00.250 of today.
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * 获取当天结束时间 23:59:59
     *
     * @return 结束时间戳
     */
    public static long getEndTime() {
        Calendar todayEnd = new GregorianCalendar();
        // The current millisecond carries over here too, so the result falls between 23:59:59.000
        // and 23:59:59.999.
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        return todayEnd.getTimeInMillis();
    }

    /**
     * 获取自定义开始日期 00:00:00
     *
     * @param distance days about today
     * @return 开始时间戳
     */
    public static long getCustomStartTime(int distance) {
        Calendar todayStart = new GregorianCalendar();
        // Adding Calendar.DATE moves the calendar day and keeps the wall-clock time. A distance of
        // -1 gives yesterday's start, and a daylight-saving change does not shift the hour.
        long now = getStartTime();
        todayStart.setTimeInMillis(now);
        todayStart.add(Calendar.DATE, distance);
        return todayStart.getTimeInMillis();
    }


    /**
     * 获取自定义结束日期 23:59:59
     *
     * @param distance days about today
     * @return 结束时间戳
     */
    public static long getCustomEndTime(int distance) {
        Calendar todayEnd = new GregorianCalendar();
        // Works like getCustomStartTime, so a distance of 0 gives the same value as getEndTime.
        long now = getEndTime();
        todayEnd.setTimeInMillis(now);
        todayEnd.add(Calendar.DATE, distance);
        return todayEnd.getTimeInMillis();
    }

    /**
     * 获取当天指定时分的时间
     *
     * @param hour   0-23 12-12时 21-21时
     * @param minute 0-59
     * @return 当日指定时分的时间戳
     */
    public static long getCurrentTime(int hour, int minute) {
        Calendar todayEnd = new GregorianCalendar();
        // The calendar is lenient, so values out of range roll over. For example, hour 24 gives
        // 00:00 of the next day.
        todayEnd.set(Calendar.HOUR_OF_DAY, hour);
        todayEnd.set(Calendar.MINUTE, minute);
        todayEnd.set(Calendar.SECOND, 0);
        return todayEnd.getTimeInMillis();
    }


    /**
     * 获取当天与给定时间同时分的时间戳
     *
     * @param time
     * @return
     */
    public static long getCurrentDate(long time) {
        Calendar todayEnd = new GregorianCalendar();
        // Hour and minute are taken from the given time through text, seconds are set to zero, and
        // milliseconds come from now.
        todayEnd.set(Calendar.HOUR_OF_DAY, getHour(time));
        todayEnd.set(Calendar.MINUTE, getMinute(time));
        todayEnd.set(Calendar.SECOND, 0);
        return todayEnd.getTimeInMillis();
    }

    /**
     * 毫秒
     */
    private static final long minute = 60 * 1000;// 1分钟
    /**
     * A month is counted as a fixed 31 days and a year as 12 of those, which is 372 days. So 400
     * days ago gives "1年前" and 45 days ago gives "1个月前".
     */
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    /**
     * 日期格式化
     *
     * @param date date
     * @return ret
     */
    public static String formatFriendly(Date date) {
        if (date == null) {
            return null;
        }
        // The comparisons below are strict. A diff of exactly 60000 ms still gives "刚刚", and so
        // does a date in the future, whose diff is negative.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            // Integer division truncates. A diff of 150 minutes falls in the hour bucket and gives
            // "2个小时前".
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
    }

    /**
     * 日期格式化
     * yyyy-MM-dd HH:mm
     *
     * @param time time
     * @return ret
     */

    public static String formatDateTime(long time) {
        return formatDateTime(time, DF_YYYY_MM_DD_HH_MM);
    }

    /**
     * 日期格式化
     * yyyy年MM月dd日 HH:mm
     *
     * @param time time
     * @return ret
     */

    public static String formatDateTimeCN(long time) {
        return formatDateTime(time, DF_CN_YYYY_MM_DD_HH_MM);
    }

    public static String formatDateTimeYMD(long time) {
        return formatDateTime(time, YY_MM_DD);
    }

    public static String formatDateTime(long time, String regex) {
        // A new SimpleDateFormat is built on each call, so callers on different threads never
        // share one. SimpleDateFormat keeps mutable state.
        SimpleDateFormat dateFormat = new SimpleDateFormat(regex);
        return dateFormat.format(new Date(time));
    }

    public static int getHour(long time) {
        // formatDateTime(time) gives yyyy-MM-dd HH:mm, so index 11 starts the "HH:mm" part. Text
        // ending in 09:07 gives 9 here.
        return Integer.parseInt(formatDateTime(time).substring(11)
                .substring(0, 2));
    }

    public static int getMinute(long time) {
        // substring(3) of "HH:mm" leaves "mm", so text ending in 09:07 gives 7.
        return Integer.parseInt(formatDateTime(time).substring(11)
                .substring(3));
    }

    public static String formatDateTime(Date dateTime, String regex) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(regex);
        return dateFormat.format(dateTime);
    }

    public static Date StrToDate(String str)
    {

        // parse(String) can stop before the end of the text, so trailing characters are ignored. A
        // failure prints the stack trace and leaves d null.
        SimpleDateFormat format = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        Date d = null;
        try {
            d = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

}
