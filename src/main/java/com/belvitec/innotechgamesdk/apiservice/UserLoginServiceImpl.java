/*
 * Thin wrapper that turns each login-side call into a Retrofit observable from the inherited
 * userLoginService and hands it to the inherited toSubscribe with the caller's subscriber. login,
 * reg, ext and changepass map the response through HttpResultFunc first. init, rolename, level,
 * bindFacebook and queryBind pass the raw HttpResultModel through, which is what InnotechMethod's
 * callbacks read.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 用户登录信息接口处理类
 */
public class UserLoginServiceImpl extends BaseService {

  /**
   * The holder class is initialised by the JVM the first time getInstance touches it, so exactly
   * one instance is created, and only when first needed.
   */
  private static class SingletonHolder {  //单例
    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();
  }

  public static UserLoginServiceImpl getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * 游客登陆获取用户信息
   */
  public void login(Subscriber<UserModel> subscriber, Map<String, String> map, String sign) {
    // Mapping through HttpResultFunc changes what the subscriber receives compared with the
    // unmapped calls below.
    Observable observable = userLoginService.
        login(map, sign).map(new HttpResultFunc<UserModel>());
    toSubscribe(observable, subscriber);
  }

  /**
   * 初始化服务信息
   */
  public void init(Subscriber<UserModel> subscriber, Map<String, String> map, String sign) {
    // Left unmapped, so the subscriber sees the whole HttpResultModel including code, as
    // InnotechMethod.init expects.
    Observable observable = userLoginService.init(map, sign);
    toSubscribe(observable, subscriber);
  }

  /**
   * 注册新账户
   */
  public void reg(Subscriber<UserModel> subscriber, Map<String, String> map, String sign) {
    Observable observable = userLoginService.reg(map, sign).map(new HttpResultFunc<UserModel>());
    toSubscribe(observable, subscriber);
  }

  /**
   * 上传新角色名称
   */
  public void rolename(Subscriber<ServerInfoModel> subscriber, Map<String, String> map, String sign) {
    Observable observable = userLoginService.rolename(map, sign);
    toSubscribe(observable, subscriber);
  }

  /**
   * 上传当前角色级别
   */
  public void level(Subscriber subscriber, Map<String, String> map, String sign) {
    Observable observable = userLoginService.level(map, sign);
    toSubscribe(observable, subscriber);
  }

  public void ext(Subscriber subscriber, Map<String, String> map, String sign) {
    Observable observable = userLoginService.ext(map, sign).map(new HttpResultFunc<UserModel>());
    toSubscribe(observable, subscriber);
  }

  /**
   * 修改密码
   */
  public void changepass(Subscriber<UserModel> subscriber, Map<String, String> map, String sign) {
    Observable observable = userLoginService.changepass(map, sign).map(new HttpResultFunc<UserModel>());
    toSubscribe(observable, subscriber);
  }

  /**
   * Facebook账号绑定
   */
  public void bindFacebook(Subscriber subscriber, Map<String, String> map, String sign) {
    Observable observable = userLoginService.bindFacebook(map, sign);
    toSubscribe(observable, subscriber);
  }

  /**
   * 查询绑定
   */
  public void queryBind(Subscriber<BindModel> subscriber, Map<String, String> map, String sign) {
    Observable observable = userLoginService.queryBind(map, sign);
    toSubscribe(observable, subscriber);
  }
}
