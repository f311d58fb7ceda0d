package com.minozo.hefeisport.bean.request;

/**
 * 功能描述：报名请求-报名信息项
 */
public class RequestOfSubject {
    /**
     * 信息项名称
     */
    public String              comment;
    /**
     * 填写的内容
     */
    public String              value;
}
