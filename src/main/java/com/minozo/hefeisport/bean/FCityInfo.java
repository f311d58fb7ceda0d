/*
 * City entry holding its code, name and type, plus its districts in districtVO, which may be null
 * or empty.
 */
package com.minozo.hefeisport.bean;

import java.util.List;

/**
 * 描述：城市信息
 */
public class FCityInfo {

    /**
     * 城市区号
     */
    public String code;
    /**
     * 区域名称
     */
    public String name;
    /**
     * 城市or区
     */
    public String type;

    /**
     * 所有区
     */
    public List<District> districtVO;

    /**
     * One district inside districtVO, with the same code, name and type fields as its city.
     */
    public static class District{
        /**
         * 区域id
         */
        public String code;
        /**
         * 区域名称
         */
        public String name;
        /**
         *城市
         */
        public String type;
    }


}
