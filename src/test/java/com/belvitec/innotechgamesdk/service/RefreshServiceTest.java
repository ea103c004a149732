/*
 * Checks the periodic user refresh under Robolectric: after a registered login it enables the
 * refresh service, runs AlarmService from its captured start Intent, fires the alarm that run
 * scheduled, and then runs the next start. Starts are read by draining the application's
 * started-service queue, so each drain sees only the starts made since the previous one; that is
 * why the first drain, right after registration, throws its result away.
 */
package com.belvitec.innotechgamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.zaltevel.zhsanguoact.AppActivity;

import org.cocos2dx.lib.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {

    /** Login, service start, alarm, user refreshed against the server, next alarm set. */
    @Test
    public void alarmRefreshesTheUserAndSetsTheNextAlarm() throws Exception {
        AppActivity activity = GameHost.startGame();
        GameHost.registerAccount(activity, "secret1");
        GameHost.alarmServiceStart(activity.getApplication()); // the dialog's own start is not this job's
        InnotechMethod.openRefreshService(activity);
        Intent started = GameHost.alarmServiceStart(activity.getApplication());
        assertNotNull(started);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        assertEquals(1, ConstantsValues.heartbeatsNumber);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        String token = ConstantsValues.userModel.getToken();
        alarms.fireAlarm(alarm);
        // The token is captured before the alarm fires, so this wait ends only once the refresh
        // has replaced the stored user. GameHost.until polls the main looper because the answer
        // arrives on another thread.
        GameHost.until(() -> !token.equals(ConstantsValues.userModel.getToken()));
        Intent again = GameHost.alarmServiceStart(activity.getApplication());
        assertNotNull(again);

        Robolectric.buildService(AlarmService.class, again).create().startCommand(0, 2);
        assertEquals(2, ConstantsValues.heartbeatsNumber);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
