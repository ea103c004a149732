/*
 * Payment callback with a status code, a message and the payment result details.
 */
package com.belvitec.innotechgamesdk.listeners;

import com.belvitec.innotechgamesdk.model.PayResultModel;

/**
 * 支付回调
 */
public interface IInnotechSDKPayListener {
    void onPay(int code, String msg, PayResultModel result);
}
