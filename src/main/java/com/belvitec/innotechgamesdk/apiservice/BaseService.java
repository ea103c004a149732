/*
 * Builds a Retrofit client with Gson conversion and RxJava call adapters, then creates from it the
 * login and payment API interfaces that subclasses use. A subclass gets an Observable from one of
 * those interfaces and passes it, with a Subscriber, to toSubscribe, which switches the threads.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求基类：Retrofit + Gson + RxJava
 */
public class BaseService {
    protected UserLoginService userLoginService;
    protected UserPaymentService userPaymentService;

    protected BaseService() {
        // 系统属性 innotech.api 可指定其它服务器地址（如本机的服务器替身）
        String baseUrl = System.getProperty("innotech.api",
                ConstantsValues.IS_DEBUG ? ConstantsValues.API_PATH_TEST : ConstantsValues.API_PATH);
        // Retrofit rejects a base URL whose path does not end in '/', so a value given through the
        // system property must end that way.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        userLoginService = retrofit.create(UserLoginService.class);
        userPaymentService = retrofit.create(UserPaymentService.class);
    }

    /**
     * 在IO线程请求，在主线程回调
     */
    protected void toSubscribe(Observable observable, Subscriber subscriber) {
        // observeOn comes after the work in the chain, so only the delivery of results moves to
        // the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
