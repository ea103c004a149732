/*
 * Runs when an alarm broadcast arrives: it initialises the SDK with the receiving context and a
 * null second argument, then starts AlarmService with the same context.
 */
package com.belvitec.innotechgamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.service.AlarmService;

/*
 * @name AlarmReceiver
 * @description   闹钟任务接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //初始化SDK
        InnotechMethod.init(context, null);
        // The SDK is initialised first, so AlarmService is started only after InnotechMethod.init
        // has returned.
        Intent i = new Intent(context, AlarmService.class);
        context.startService(i);
    }
}
