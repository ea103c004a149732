/*
 * Contract for handing the host game Activity's lifecycle events to the SDK; each method is called
 * from the matching Activity callback.
 */
package com.belvitec.innotechgamesdk.listeners;

import android.content.Intent;

/**
 * 游戏Activity生命周期回调
 */
public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();
}
