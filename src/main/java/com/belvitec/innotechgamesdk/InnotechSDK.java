/*
 * Keeps one shared SDK object. The game sets it up once from its Activity and then passes its
 * lifecycle events to it. init stores the Activity, resets the heartbeat counter, initialises
 * ComponentFactory, CommonModel and the Sugar database, and creates the Google sign-in, Google Pay
 * and Facebook helpers whose SDKConfig flags are on at that moment. Each lifecycle method only
 * forwards to ComponentFactory, so calls made before init do nothing.
 */
package com.belvitec.innotechgamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKConfig;
import com.belvitec.innotechgamesdk.listeners.IActivityListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.plugin.ComponentFactory;
import com.belvitec.innotechgamesdk.plugin.FacebookUser;
import com.belvitec.innotechgamesdk.plugin.GooglePay;
import com.belvitec.innotechgamesdk.plugin.GoogleUser;
import com.orm.SugarContext;

/**
 * Innotech游戏SDK
 */
public class InnotechSDK {

  /**
   * Created by the first getInstance call and kept for the life of the process. The private
   * constructor makes getInstance the only way to get one.
   */
  private static InnotechSDK instance = null;
  private Context context;
  //适用于游戏能够开放activity的接口回调（onRestart、onResume、onPause、onStop、onDestroy、onNewIntent方法）
  private IActivityListener activityListener;
  //登录回调
  private IInnotechSDKLoginListener loginListener;
  //SDK回调
  private IInnotechSDKListener listener;
  //google sign in user
  public static GoogleUser googleUser;
  //google pay
  public static GooglePay googlePay;
  //facebook sign in user
  public static FacebookUser facebookUser;

  private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

  private InnotechSDK() {
  }

  //单例初始化SDK
  public static InnotechSDK getInstance() {
    if (instance == null) {
      instance = new InnotechSDK();
    }
    return instance;
  }

  /**
   * Call once with the game's Activity before anything else. That Activity is what getContext
   * later returns.
   */
  public void init(Activity context) {
    this.context = context;

    //前端轮询次数
    ConstantsValues.heartbeatsNumber = 0;

    ComponentFactory.getInstance().init(context);
    // The ComponentFactory instance set up just above becomes the receiver of every forwarded
    // lifecycle call.
    activityListener = ComponentFactory.getInstance();

    CommonModel.getInstance().init(context);

    //初始化数据库
    SugarContext.init(context);

    // The flags are read only here, so the InnotechMethod setters for them must run before init. A
    // helper whose flag is off is not created; the static field stays null or keeps an object from
    // an earlier init.
    if (SDKConfig.Google_SignIn_Open) {
      googleUser = new GoogleUser(context);
    }

    if (SDKConfig.Google_Pay_Open) {
      googlePay = new GooglePay(context);
    }

    if (SDKConfig.Facebook_SignIn_Open) {
      facebookUser = new FacebookUser(context);
    }
  }

  /**
   * 游戏Activity接口回调 onActivityResult
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Null until init has run, so events that arrive earlier are dropped silently.
    if (activityListener != null) {
      activityListener.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onBackPressed() {
    if (activityListener != null) {
      activityListener.onBackPressed();
    }
  }

  public void onPause() {
    if (activityListener != null) {
      activityListener.onPause();
    }
  }

  public void onResume() {
    if (activityListener != null) {
      activityListener.onResume();
    }
  }

  public void onNewIntent(Intent intent) {
    if (activityListener != null) {
      activityListener.onNewIntent(intent);
    }
  }

  public void onStop() {
    if (activityListener != null) {
      activityListener.onStop();
    }
   }

  public void onDestroy() {
    if (activityListener != null) {
      activityListener.onDestroy();
    }
  }

  public void onRestart() {
    if (activityListener != null) {
      activityListener.onRestart();
    }
  }

  //获取上下文
  public Context getContext() {
    return context;
  }

  //设置登录回调
  public void setLoginListener(IInnotechSDKLoginListener loginListener) {
    this.loginListener = loginListener;
  }

  //设置SDK回调
  public void setSDKListener(IInnotechSDKListener listener) {
    this.listener = listener;
  }

  //设置游戏ID
  public void setGameId(int gameId) {
    CommonModel.getInstance().setGameid(gameId);
  }

  //调试模式设置
  public static void enabledDebug(boolean isDebug) {
    // Static, so it can be set before getInstance or init.
    ConstantsValues.IS_DEBUG = isDebug;
  }

}
