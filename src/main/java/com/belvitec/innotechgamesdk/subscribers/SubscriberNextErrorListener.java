/*
 * Adds a failure callback; ProgressSubscriber then calls it instead of showing a Toast.
 */
package com.belvitec.innotechgamesdk.subscribers;

/**
 * 请求成功与失败回调
 */
public interface SubscriberNextErrorListener<T> extends SubscriberOnNextListener<T> {
    void onError();
}
