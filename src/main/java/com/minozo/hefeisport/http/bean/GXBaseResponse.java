package com.minozo.hefeisport.http.bean;

/**
 * Common header fields of every reply, all kept as strings.
 */
public class GXBaseResponse {
    public String success;       //是否成功
    public String message;       //消息
    public String code;          //状态码
    public String timestamp;     //时间戳
    public String ticket;        //票据
}
