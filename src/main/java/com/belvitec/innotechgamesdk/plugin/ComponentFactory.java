/*
 * Shared instance, reached through getInstance, that hands the host Activity's lifecycle callbacks
 * to the plugin objects in InnotechSDK's static fields googleUser, googlePay and facebookUser.
 * Each hand-off is skipped while its field is null. Only onActivityResult, onStop, onDestroy and
 * onRestart reach plugins; the other callbacks do nothing.
 */
package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.listeners.IActivityListener;

/**
 * 插件组件：把游戏Activity的生命周期转给已创建的插件（Google登录、Google支付、Facebook）
 */
public class ComponentFactory implements IActivityListener {
    private static ComponentFactory instance;

    /**
     * The instance is created lazily on the first call and reused after that.
     */
    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    /** 插件由 InnotechSDK.init 按开关创建，这里无需额外准备 */
    public void init(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every present plugin sees every activity result, so each one must ignore request codes
        // that are not its own.
        if (InnotechSDK.googleUser != null) {
            InnotechSDK.googleUser.onActivityResult(requestCode, resultCode, data);
        }
        if (InnotechSDK.googlePay != null) {
            InnotechSDK.googlePay.onActivityResult(requestCode, resultCode, data);
        }
        if (InnotechSDK.facebookUser != null) {
            InnotechSDK.facebookUser.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
        if (InnotechSDK.googleUser != null) {
            InnotechSDK.googleUser.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (InnotechSDK.googlePay != null) {
            InnotechSDK.googlePay.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        // onRestart is passed on as the Google login plugin's onStart.
        if (InnotechSDK.googleUser != null) {
            InnotechSDK.googleUser.onStart();
        }
    }
}
