/*
 * Adds a typed data payload to the base response; getBody returns it.
 */
package com.minozo.hefeisport.http.bean;

/**
 * 请求响应
 */
public class GXResponse<T> extends GXBaseResponse {

    public T data;

    public T getBody() {
        return data;
    }

}
