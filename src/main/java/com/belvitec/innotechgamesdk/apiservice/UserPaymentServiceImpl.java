/*
 * Wraps the three payment endpoints from the inherited userPaymentService. Each call hands the
 * unmapped HttpResultModel observable to toSubscribe with the caller's subscriber.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * payment接口
 */
public class UserPaymentServiceImpl extends BaseService {
  private static UserPaymentServiceImpl instance;

  public static UserPaymentServiceImpl getInstance() {
    // Created lazily on the first getInstance call and reused afterwards.
    if (instance == null) {
      instance = new UserPaymentServiceImpl();
    }
    return instance;
  }

  /**
   * 获取订单信息
   */
  public void order(Subscriber<ITOrderModel> subscriber, Map<String, String> map, String sign) {
    Observable observable = userPaymentService.order(map, sign);
    toSubscribe(observable, subscriber);
  }

  /**
   * 上传支付信息
   */
  public void payment(Subscriber<PayResultModel> subscriber, Map<String, String> map, String sign) {
    Observable observable = userPaymentService.payment(map, sign);
    toSubscribe(observable, subscriber);
  }

  /**
   * 需要补发的id
   */
  public void express(Subscriber subscriber, Map<String, String> map, String sign) {
    Observable observable = userPaymentService.express(map, sign);
    toSubscribe(observable, subscriber);
  }

}
