/*
 * Holds one court on one date, with its list of bookable time-slot resources. The nested FieldItem
 * describes each slot. Field names are snake_case, and field_resource may be null or empty.
 */
package com.minozo.hefeisport.bean;

import java.util.List;

public class ChooseInfo {
    /**
     * 新场id
     */
    public String          new_field_id;
    /**
     * 场编号
     */
    public String          field_id;
    /**
     * 场名称
     */
    public String          field_name;
    /**
     * 日期
     */
    public String          period_date;
    /**
     *场资源sid
     */
    public Long          field_sid;
    /**
     *场资源列表
     */
    public List<FieldItem> field_resource;

    /**
     * One slot in field_resource: auction and resource_status are String codes, and price is a
     * boxed Double that may be null.
     */
    public static class FieldItem{


        /**
         * 标的及拍卖编号
         */
        public String          box_no;
        /**
         * 拍卖情况，1-拍卖 0-不拍卖
         */
        public String          auction;
        /**
         * 资源状态
         */
        public String      resource_status;
        /**
         * 价格
         */
        public Double price;
        /**
         * 开始时间
         */
        public String start_period;
        /**
         * 结束时间
         */
        public String end_period;
        /**
         * 日期
         */
        public String  period_date;

    }


}
