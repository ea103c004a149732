/*
 * The game's activity hands itself to Tools and BuglyDelegat and forwards each lifecycle callback,
 * activity result, new intent and back press to the InnotechSDK singleton. Each override runs the
 * superclass first, except the back press.
 */
package com.zaltevel.zhsanguoact;

import android.content.Intent;
import android.os.Bundle;

import com.belvitec.innotechgamesdk.InnotechSDK;

import org.cocos2dx.lib.BuglyDelegat;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Tools;

/**
 * 游戏主Activity：交给 Tools 与 BuglyDelegat，并把生命周期转给 InnotechSDK
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the static holders receive the created activity before any
        // later callback arrives.
        Tools.setContext(this);
        BuglyDelegat.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the SDK starts, such as sign-in and purchase, come back to it through
        // this forward.
        InnotechSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InnotechSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InnotechSDK.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        InnotechSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        InnotechSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InnotechSDK.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        InnotechSDK.getInstance().onRestart();
    }

    @Override
    public void onBackPressed() {
        // The SDK hears the back press before super, whose default behaviour finishes the
        // activity.
        InnotechSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
