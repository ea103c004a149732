/*
 * Login callback with a status code, a message and the login result wrapper.
 */
package com.belvitec.innotechgamesdk.listeners;

import com.belvitec.innotechgamesdk.model.LoginResultModel;

/**
 * 登录回调
 */
public interface IInnotechSDKLoginListener {
    void onLogin(int code, String msg, LoginResultModel result);
}
