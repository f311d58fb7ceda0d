/*
 * Response carrying a scroll height and a list of monitoring-site entries in managerSiteAry, which
 * may be null or empty.
 */
package com.minozo.hefeisport.bean;

import java.util.List;

public class HealthInfo {
    /**
     * 返回监控点管理信息窗口滚动条的高度
     */
    public Integer scrollHeight;
    public List<Info> managerSiteAry;


    /**
     * One monitoring site: its name, contact person, phone, address and managed area, all Strings.
     */
    public static class Info{
        /**
         * 监控点名称
         */
        public String siteName;
        /**
         * 监控点联系人
         */
        public String siteContactPerson;
        /**
         * 监控点联系电话
         */
        public String siteContactPhone;
        /**
         * 监控点安全管理机构地址
         */
        public String siteAddress;
        /**
         * 监控点安全管理机构及其管理区域
         */
        public String managerArea;

    }
}
