/*
 * Static entry points the game calls to refresh the session, register a role, report its level,
 * request an order reissue, query account bindings and show the login dialog. Each network method
 * builds a parameter map with CommonModel serialised as JSON under "common", signs the whole map
 * with ParamsUtils.getSign and sends it through the login or payment service using a
 * NoProgressSubscriber. Each response ends in one listener call. SUCCESS and INVALIDATE_TOKEN are
 * passed through; any other code, or a network error, becomes SDKCode.ERROR with a localised
 * message. init and createOrLoginRole need ConstantsValues.userModel and update it or CommonModel,
 * while the other requests rely on ParamsUtils.setUserParams.
 */
package com.belvitec.innotechgamesdk.apiservice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.constants.SDKConfig;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKObjectListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.service.AlarmService;
import com.belvitec.innotechgamesdk.subscribers.NoProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;
import com.belvitec.innotechgamesdk.view.ChooseLoginDialog;
import com.belvitec.innotechgamesdk.view.QuickLoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 游戏开放接口
 */
public class InnotechMethod {

  /**
   * 语言切换
   *
   * @param mContext 上下文
   * @param language 语言信息：en：英语 zh：中文
   */
  public static void switchLanguage(Context mContext, String language) {
    // The result depends on the Context passed in. Only resources loaded from these Resources
    // after the update show the new locale.
    Resources resources = mContext.getResources();// 获得res资源对象
    Configuration config = resources.getConfiguration();// 获得设置对象
    DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
    //App语言
    if (language.equals("zh")) {
      // Only an exact "zh" selects Simplified Chinese. Any other value becomes English, so "zh-CN"
      // or "en" both give English. A null language throws NullPointerException in equals.
      config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
    } else {
      config.locale = Locale.ENGLISH; //英文
    }
    resources.updateConfiguration(config, dm);
  }

  /**
   * 设置Google是否开启
   */
  public static void setGoogleUserOpen(boolean isOpen) {
    // This takes effect only if set before InnotechSDK.init, because that is where the flag
    // decides whether GoogleUser is created.
    SDKConfig.Google_SignIn_Open = isOpen;
  }

  /**
   * 设置Google Pay是否开启
   */
  public static void setGooglePayOpen(boolean isOpen) {
    // The same ordering applies: InnotechSDK.init reads this flag once when it decides whether to
    // create GooglePay.
    SDKConfig.Google_Pay_Open = isOpen;
  }

  /**
   * 设置Facebook是否开启
   */
  public static void setFacebookUserOpen(boolean isOpen) {
    // This must also be set before InnotechSDK.init for FacebookUser to be created.
    SDKConfig.Facebook_SignIn_Open = isOpen;
  }

  /**
   * 获取用户ID
   */
  public static String getUid() {
    // Returns null when no user model is stored, for example before any login.
    return ConstantsValues.userModel != null ? ConstantsValues.userModel.getUid() : null;
  }


  /**
   * 用户信息刷新和补发
   *
   * @param mContext 上下文
   * @param listener SDK回调函数
   */
  public static void init(Context mContext, IInnotechSDKListener listener) {
    // These are final copies so the anonymous callback below can capture them.
    final Context context = mContext;
    final IInnotechSDKListener sdkListener = listener;

    // Without a stored user nothing is sent and the listener is never called, not even with an
    // error.
    if (ConstantsValues.userModel != null) {

      //初始化服务
      Map<String, String> maps = new HashMap<>();
      maps.put("common", new Gson().toJson(CommonModel.getInstance()));
      maps.put("token", ConstantsValues.userModel.getToken());
      // Appending "" turns the uid into text. A null uid would be sent as "null".
      maps.put("uid", ConstantsValues.userModel.getUid() + "");
      maps.put("username", ConstantsValues.userModel.getUsername());
      // The sign covers every entry present at this point. Any key added to maps after this line
      // would be sent but not signed.
      String sign = ParamsUtils.getSign(maps);

      SubscriberNextErrorListener<HttpResultModel<UserModel>> nextErrorListener
          = new SubscriberNextErrorListener<HttpResultModel<UserModel>>() {
        @Override
        public void onNext(HttpResultModel<UserModel> httpResultModel) {
          // On success the stored user is replaced with the server's copy, so later requests use
          // whatever token it returns.
          if (httpResultModel.code == SDKCode.SUCCESS) {
            ConstantsValues.userModel = httpResultModel.data;

            //是否有补发订单
            ArrayList<String> order_repair = httpResultModel.data.getOrder_repair();
            // Orders to reissue go out as a broadcast with action "com.belvitec.broadcast"; a
            // null or empty list sends nothing.
            if (order_repair != null && order_repair.size() > 0) {
              // The full order list goes in one broadcast under the extra "order_repair".
              Intent intent = new Intent();
              intent.setAction(ConstantsValues.Broadcast_Action);
              intent.putExtra("order_repair", order_repair);
              context.sendBroadcast(intent);
              L.e("已发送广播");
            }

            if (sdkListener != null) {
              sdkListener.onResult(SDKCode.SUCCESS, context.getString(R.string.success_refresh_token));
            }
          } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {    //token失效
            if (sdkListener != null) {
              sdkListener.onResult(httpResultModel.code, context.getString(R.string.invalidate_refresh_token));
            }
          } else {
            if (sdkListener != null) {
              sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_refresh_token));
            }
          }
        }

        @Override
        public void onError() {
          // A transport failure reports the same code and message as an unrecognised server code.
          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_refresh_token));
          }
        }
      };
      // The call returns at once, and the listener fires later from the subscriber.
      UserLoginServiceImpl.getInstance().init(
          new NoProgressSubscriber<>(nextErrorListener, context), maps, sign);
    }
  }

  /**
   * 创建或登录新角色
   *
   * @param mContext   上下文
   * @param serverId   服务器ID:如果对应关系发生变化需要传入ServerID
   * @param serverName 服务名
   * @param listener   SDK回调函数
   */
  public static void createOrLoginRole(Context mContext, String serverId,
                                       String serverName, String roleId, String roleName
      , IInnotechSDKListener listener) {
    final Context context = mContext;
    final IInnotechSDKListener sdkListener = listener;

    // With a null listener the method returns without validating anything or sending any request.
    if (sdkListener != null) {

      // An empty or null role name is rejected before the login state is checked.
      if (TextUtils.isEmpty(roleName)) {
        sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_rolename_empty));
      } else {
        if (ConstantsValues.userModel != null) {
          // Empty server id or name leaves the previous CommonModel values in place. They are set
          // before serialisation so that the "common" entry carries them.
          if (!TextUtils.isEmpty(serverId)) {
            CommonModel.getInstance().setServerid(serverId);
          }

          if (!TextUtils.isEmpty(serverName)) {
            CommonModel.getInstance().setServername(serverName);
          }

          //初始化服务
          Map<String, String> maps = new HashMap<>();
          maps.put("common", new Gson().toJson(CommonModel.getInstance()));
          maps.put("token", ConstantsValues.userModel.getToken());
          maps.put("username", ConstantsValues.userModel.getUsername());
          maps.put("uid", ConstantsValues.userModel.getUid() + "");

          // roleid is optional and left out of both the request and the signature when empty.
          // rolename is always included.
          if (!TextUtils.isEmpty(roleId)) {
            maps.put("roleid", roleId);
          }

          maps.put("rolename", roleName);
          String sign = ParamsUtils.getSign(maps);

          SubscriberNextErrorListener<HttpResultModel<ServerInfoModel>> nextErrorListener
              = new SubscriberNextErrorListener<HttpResultModel<ServerInfoModel>>() {
            @Override
            public void onNext(HttpResultModel<ServerInfoModel> httpResultModel) {
              // On success the server's id and name overwrite whatever the caller passed. For
              // example, a request for server "3" answered with server "5" leaves CommonModel at
              // "5".
              if (httpResultModel.code == SDKCode.SUCCESS) {
                ConstantsValues.serverInfoModel = httpResultModel.data;

                //替换服务器信息
                CommonModel.getInstance().setServerid(httpResultModel.data.getServerid());
                CommonModel.getInstance().setServername(httpResultModel.data.getServername());

                //刷新用户信息和补发服务
                InnotechMethod.init(context, null);

                //创建成功
                if (sdkListener != null) {
                  // The init call above runs without a listener, so it refreshes the user and may
                  // broadcast repair orders without a second callback. This success result is
                  // delivered before that refresh completes.
                  sdkListener.onResult(SDKCode.SUCCESS, context.getString(R.string.success_create_role));
                }

              } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {   //Token失效
                if (sdkListener != null) {
                  sdkListener.onResult(httpResultModel.code, context.getString(R.string.invalidate_refresh_token));
                }
              } else {
                if (sdkListener != null) {
                  sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_create_role));
                }
              }
            }

            @Override
            public void onError() {
              if (sdkListener != null) {
                sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_create_role));
              }
            }
          };

          UserLoginServiceImpl.getInstance().rolename(
              new NoProgressSubscriber<>(nextErrorListener, context), maps, sign);
        } else {
          // Reached when no user is logged in, so no request is made.
          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_token));
          }
        }
      }
    }
  }

  /**
   * 订单补发
   *
   * @param mContext          上下文
   * @param roleName          角色名
   * @param orderid           订单ID
   * @param partner_orderid   渠道订单号
   * @param express_state     是否补发
   * @param listener          SDK回调函数
   */
  public static void express(Context mContext, String roleName, String orderid, String partner_orderid, int express_state
      , IInnotechSDKListener listener) {
    // Unlike init, this method does not check for a stored user; everything
    // ParamsUtils.setUserParams puts in the map is signed with the rest.
    final Context context = mContext;
    final IInnotechSDKListener sdkListener = listener;

    //初始化服务
    Map<String, String> maps = new HashMap<>();
    maps.put("common", new Gson().toJson(CommonModel.getInstance()));
    ParamsUtils.setUserParams(maps);
    maps.put("rolename", roleName);
    maps.put("orderid", orderid);
    maps.put("partner_orderid", partner_orderid);
    // The int is sent as its decimal text, so 1 becomes "1".
    maps.put("express_state", express_state + "");
    String sign = ParamsUtils.getSign(maps);

    SubscriberNextErrorListener<HttpResultModel> nextErrorListener
        = new SubscriberNextErrorListener<HttpResultModel>() {
      @Override
      public void onNext(HttpResultModel httpResultModel) {
        if (httpResultModel.code == SDKCode.SUCCESS) {
          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.SUCCESS, context.getString(R.string.success_express));
          }
        } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {   //Token失效
          if (sdkListener != null) {
            sdkListener.onResult(httpResultModel.code, context.getString(R.string.invalidate_refresh_token));
          }
        } else {
          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_express));
          }
        }
      }

      @Override
      public void onError() {
        if (sdkListener != null) {
          sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_express));
        }
      }
    };

    UserPaymentServiceImpl.getInstance().express(
        new NoProgressSubscriber<>(nextErrorListener, context), maps, sign);
  }

  /**
   * 更新角色等级
   *
   * @param mContext  上下文
   * @param level     等级
   * @param rolename  角色名
   * @param listener  SDK回调函数
   */
  public static void updateLevel(Context mContext, int level, String rolename
      , IInnotechSDKListener listener) {
    final Context context = mContext;
    final IInnotechSDKListener sdkListener = listener;

    //初始化服务
    Map<String, String> maps = new HashMap<>();
    maps.put("common", new Gson().toJson(CommonModel.getInstance()));
    ParamsUtils.setUserParams(maps);

    // The level is sent as decimal text and signed together with rolename in the next steps.
    maps.put("level", level + "");
    maps.put("rolename", rolename);
    String sign = ParamsUtils.getSign(maps);

    SubscriberNextErrorListener<HttpResultModel> nextErrorListener
        = new SubscriberNextErrorListener<HttpResultModel>() {
      @Override
      public void onNext(HttpResultModel httpResultModel) {
        if (httpResultModel.code == SDKCode.SUCCESS) {

          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.SUCCESS, context.getString(R.string.success_update_level));
          }

        } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {   //Token失效
          if (sdkListener != null) {
            sdkListener.onResult(httpResultModel.code, context.getString(R.string.invalidate_refresh_token));
          }
        } else {
          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_update_level));
          }
        }
      }

      @Override
      public void onError() {
        if (sdkListener != null) {
          sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_update_level));
        }
      }
    };

    UserLoginServiceImpl.getInstance().level(
        new NoProgressSubscriber<>(nextErrorListener, context), maps, sign);
  }

  /**
   * 开启Token刷新服务
   *
   * @param mContext 上下文
   */
  public static void openRefreshService(Context mContext) {
    // The service is started only when Utils.isServiceRunning reports nothing running under the
    // name "AlarmService", so repeated calls do not start it again.
    if (!Utils.isServiceRunning(mContext, "AlarmService")) {
      Intent intent = new Intent(mContext, AlarmService.class);
      mContext.startService(intent);
    }
  }

  /**
   * 查询绑定信息
   *
   * @param mContext 上下文
   * @param listener SDK回调函数
   */
  public static void queryBind(Context mContext, IInnotechSDKObjectListener<BindModel> listener) {
    final Context context = mContext;
    // The listener is held as a raw type. The bound data is passed only on success; every failure
    // branch passes null.
    final IInnotechSDKObjectListener sdkListener = listener;

    //初始化服务
    Map<String, String> maps = new HashMap<>();
    maps.put("common", new Gson().toJson(CommonModel.getInstance()));
    ParamsUtils.setUserParams(maps);
    String sign = ParamsUtils.getSign(maps);

    SubscriberNextErrorListener<HttpResultModel<BindModel>> nextErrorListener
        = new SubscriberNextErrorListener<HttpResultModel<BindModel>>() {
      @Override
      public void onNext(HttpResultModel<BindModel> httpResultModel) {
        if (httpResultModel.code == SDKCode.SUCCESS) {
          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.SUCCESS, context.getString(R.string.success_query), httpResultModel.data);
          }
        } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {   //Token失效
          if (sdkListener != null) {
            sdkListener.onResult(httpResultModel.code, context.getString(R.string.invalidate_refresh_token), null);
          }
        } else {
          if (sdkListener != null) {
            sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_query), null);
          }
        }
      }

      @Override
      public void onError() {
        if (sdkListener != null) {
          sdkListener.onResult(SDKCode.ERROR, context.getString(R.string.error_query), null);
        }
      }
    };

    UserLoginServiceImpl.getInstance().queryBind(
        new NoProgressSubscriber<>(nextErrorListener, context), maps, sign);
  }

  /**
   * 显示登录界面
   *
   * @param mContext 上下文
   * @param listener SDK回调函数
   */
  public static void showLoginWindow(final Context mContext, final IInnotechSDKLoginListener listener) {
    // Posting to the context's main looper builds the dialog on the UI thread whatever thread the
    // caller is on. The method returns before the dialog appears.
    Handler handler = new Handler(mContext.getMainLooper());
    handler.post(new Runnable() {
      public void run() {
        // 显示登录引导界面
        if (AccountModel.count(AccountModel.class) > 0) { //有账号
          // The shown dialog is kept in ConstantsValues.loginDialog so that loginWindowIsShowing
          // can inspect it.
          ConstantsValues.loginDialog = new QuickLoginDialog(mContext, listener).show();
        } else {  //无账号
          ConstantsValues.loginDialog = new ChooseLoginDialog(mContext, listener).
              setShowBack(false).
              setHasTourists(false).show();
        }
      }
    });
  }

  /**
   * 判断登录界面是否显示
   *
   * @return true 为展示，false 为隐藏
   */
  public static boolean loginWindowIsShowing() {
    // Because showLoginWindow only posts its work, calling this straight after it can still report
    // the previous state.
    if (ConstantsValues.loginDialog != null && ConstantsValues.loginDialog.isShowing()) {
      return true;
    }
    return false;
  }
}
