/*
 * Started service that increments the shared counter ConstantsValues.heartbeatsNumber on each
 * start. It then sets a one-shot wake-up alarm, REFRESH_INTERVAL later, that broadcasts to
 * AlarmReceiver; binding to it is refused.
 */
package com.belvitec.innotechgamesdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.receiver.AlarmReceiver;

/*
 * @name AlarmService
 * @description   Token刷新定时服务：每次启动计数并设置下一次闹钟，闹钟由 AlarmReceiver 接收
 */
public class AlarmService extends Service {
    /** 刷新间隔 */
    public static final long REFRESH_INTERVAL = 10 * 60 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConstantsValues.heartbeatsNumber++;
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The request code and target are the same every time, so the alarm set below replaces any
        // pending one instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires 600,000 ms (10 minutes) after now on the elapsed-realtime clock, waking the device
        // if it is asleep.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + REFRESH_INTERVAL, pi);
        return START_STICKY;
    }
}
