/*
 * Generic result callback whose third argument carries a typed payload.
 */
package com.belvitec.innotechgamesdk.listeners;

/**
 * 带数据对象的SDK回调
 */
public interface IInnotechSDKObjectListener<T> {
    void onResult(int code, String msg, T obj);
}
