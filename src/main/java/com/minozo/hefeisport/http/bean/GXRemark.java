/*
 * Two boolean flags, checkLogin and showErrorInfo, plus untyped content.
 */
package com.minozo.hefeisport.http.bean;

public class GXRemark {
    public boolean checkLogin;
    public boolean showErrorInfo;   //是否弹出错误信息
    public Object content;          //备注信息

}
