/*
 * Func1 that unwraps the {code, msg, data} envelope in an RxJava chain. A non-success code becomes
 * an exception, which ends the stream and reaches the subscriber's onError.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.model.HttpResultModel;

import rx.functions.Func1;

/**
 * 取出服务器返回的 data；code 不是 200 时以服务器的 msg 结束请求。
 * 输入为原始类型 HttpResultModel，ext 等返回原始类型的接口也能使用
 */
public class HttpResultFunc<T> implements Func1<HttpResultModel, T> {
    @Override
    @SuppressWarnings("unchecked")
    public T call(HttpResultModel httpResult) {
        if (httpResult.code != SDKCode.SUCCESS) {
            throw new RuntimeException(httpResult.msg);
        }
        // The cast is unchecked, so data of another type fails only where the caller uses it as T.
        return (T) httpResult.data;
    }
}
