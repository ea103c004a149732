package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Innotech登录接口
 */
public interface UserLoginService {

  /**
   * /login
   *
   * @param map 游客登陆获取用户信息
   */
  @FormUrlEncoded
  @POST("login")
  Observable<HttpResultModel<UserModel>> login(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * /init
   *
   * @param map 初始化服务信息
   */
  @FormUrlEncoded
  @POST("init")
  Observable<HttpResultModel<UserModel>> init(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * /reg
   *
   * @param map 注册新账户
   */
  @FormUrlEncoded
  @POST("reg")
  Observable<HttpResultModel<UserModel>> reg(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * /rolename
   *
   * @param map 上传新角色名称
   */
  @FormUrlEncoded
  @POST("rolename")
  Observable<HttpResultModel<ServerInfoModel>> rolename(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * /level
   *
   * @param map 上传当前角色级别
   */
  @FormUrlEncoded
  @POST("level")
  Observable<HttpResultModel> level(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * /ext
   */
  @FormUrlEncoded
  @POST("ext")
  Observable<HttpResultModel> ext(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * changepass
   *
   * @param map 修改密码
   */
  @FormUrlEncoded
  @POST("changepass")
  Observable<HttpResultModel<UserModel>> changepass(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * bindFacebook
   *
   * @param map Facebook账号绑定
   */
  @FormUrlEncoded
  @POST("bind/facebook")
  Observable<HttpResultModel<UserModel>> bindFacebook(@FieldMap Map<String, String> map, @Field("sign") String sign);

  /**
   * Query to bind
   *
   * @param map 查询绑定
   */
  @FormUrlEncoded
  @POST("bind/query")
  Observable<HttpResultModel<BindModel>> queryBind(@FieldMap Map<String, String> map, @Field("sign") String sign);
}
