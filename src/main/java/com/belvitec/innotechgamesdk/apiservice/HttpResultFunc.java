package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.HttpResultModel;

import rx.functions.Func1;

/**
 * 取出服务器返回的 data；code 不是 200 时以服务器的 msg 结束请求
 */
public class HttpResultFunc<T> implements Func1<HttpResultModel<T>, T> {
    @Override
    public T call(HttpResultModel<T> httpResult) {
        if (httpResult.code != 200) {
            throw new RuntimeException(httpResult.msg);
        }
        return httpResult.data;
    }
}
