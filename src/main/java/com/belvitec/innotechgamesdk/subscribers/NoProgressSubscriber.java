/*
 * Subscriber that gives each item straight to the listener's onNext. On failure it calls the
 * listener's onError without the Throwable, so the listener cannot tell errors apart.
 */
package com.belvitec.innotechgamesdk.subscribers;

import android.content.Context;

import com.belvitec.innotechgamesdk.util.L;

import rx.Subscriber;

/**
 * 无进度框的请求订阅者：结果交给 onNext，任何错误交给 onError
 */
public class NoProgressSubscriber<T> extends Subscriber<T> {
    private SubscriberNextErrorListener listener;
    private Context context;

    /**
     * The listener must not be null, because onNext and onError both dereference it.
     */
    public NoProgressSubscriber(SubscriberNextErrorListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        L.e("request error: " + e);
        listener.onError();
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }
}
