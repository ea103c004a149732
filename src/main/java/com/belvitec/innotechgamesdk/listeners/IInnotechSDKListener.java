/*
 * Result callback that carries only a status code and a message.
 */
package com.belvitec.innotechgamesdk.listeners;

/**
 * SDK回调
 */
public interface IInnotechSDKListener {
    void onResult(int code, String msg);
}
