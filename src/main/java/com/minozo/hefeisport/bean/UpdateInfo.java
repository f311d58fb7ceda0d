package com.minozo.hefeisport.bean;

/**
 * 功能描述：版本更新信息
 */
public class UpdateInfo {
    /**
     * 更新说明
     */
    public String              description;
    /**
     * 下载地址
     */
    public String              url;
}
