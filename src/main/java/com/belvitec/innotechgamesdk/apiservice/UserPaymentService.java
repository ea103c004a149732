package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * payment接口
 */
public interface UserPaymentService {

  /**
   *
   * /order
   *
   * @param map 获取订单信息
   */
  @FormUrlEncoded
  @POST("order")
  Observable<HttpResultModel<ITOrderModel>> order(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   *
   * /payment/google
   *
   * @param map 上传支付信息
   */
  @FormUrlEncoded
  @POST("payment/google")
  Observable<HttpResultModel<PayResultModel>> payment(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   *
   * /payment/express
   *
   * @param map 需要补发的id
   */
  @FormUrlEncoded
  @POST("payment/express")
  Observable<HttpResultModel> express(@FieldMap Map<String, String> map, @Field("sign") String sign);

}
