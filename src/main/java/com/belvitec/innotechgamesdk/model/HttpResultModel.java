package com.belvitec.innotechgamesdk.model;

/**
 * 服务器返回的统一结构 {code, msg, data}
 */
public class HttpResultModel<T> {
    public int code;
    public String msg;
    public T data;
}
