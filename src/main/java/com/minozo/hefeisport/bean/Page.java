/*
 * Generic page of results: paging indexes and counts, plus dataList holding items of type T. Every
 * field is nullable, and dataList may be null or empty.
 */
package com.minozo.hefeisport.bean;

import java.util.List;

/**
 * 功能描述：分页类
 */
public class Page <T>{


    /**
     * 分页的起始页标
     */
    public Integer              beginPageIndex;
    /**
     * 每页显示的数据总条数
     */
    public Integer              pageSize;
    /**
     * 当前第几页
     */
    public Integer              pageNo;
    /**
     * 中最后一页
     */
    public Integer              pageCount;
    /**
     * 此分页控件总共显示的页码
     */
    public  Integer              endPageIndex;
    /**
     * 总记录数
     */
    public Integer              recordsTotal;
    /**
     * 系统第几次请求
     */
    public  Integer              draw;
    /**
     * 总记录数
     */
    public  Integer              recordsFiltered;
    /**
     * totalCount has no comment and sits beside recordsTotal and recordsFiltered; nothing here
     * links the three.
     */
    public Integer              totalCount;


    /**
     * 分页的数据内容
     */
    public List<T> dataList;

}
