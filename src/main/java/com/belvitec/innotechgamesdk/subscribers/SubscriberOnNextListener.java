/*
 * Success callback that receives each item a subscriber delivers.
 */
package com.belvitec.innotechgamesdk.subscribers;

/**
 * 请求成功回调
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
