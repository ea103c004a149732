package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belvitec.innotechgamesdk.R;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.service.AlarmService;
import com.belvitec.innotechgamesdk.view.RegisterDialog;
import com.zaltevel.zhsanguoact.AppActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/**
 * Test helper: starts the game as the host does, against one SDK server stand-in (started once,
 * because the SDK's Retrofit services keep the base URL they were made with), and reads what
 * reached Lua.
 */
public final class GameHost {
    private static SdkServer server;
    /** The last game Activity's controller, to drive its lifecycle. */
    public static ActivityController<AppActivity> controller;

    private GameHost() {
    }

    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = SdkServer.start(0);
            System.setProperty("innotech.api", server.getBaseUrl());
        }
    }

    /** The Activity set up, then the game's first Lua call Tools.zaltevel_init. */
    public static AppActivity startGame() throws Exception {
        startServer();
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        clearLua();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        Tools.zaltevel_init(activity);
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (requests answer on an I/O thread). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() - deadline > 0) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** The last value handed to the Lua function with this handle, or null. */
    public static String lua(int handle) {
        synchronized (Cocos2dxLuaJavaBridge.CALLS) {
            for (int i = Cocos2dxLuaJavaBridge.CALLS.size() - 1; i >= 0; i--) {
                if (Cocos2dxLuaJavaBridge.CALLS.get(i).handle == handle) {
                    return Cocos2dxLuaJavaBridge.CALLS.get(i).value;
                }
            }
        }
        return null;
    }

    public static void clearLua() {
        synchronized (Cocos2dxLuaJavaBridge.CALLS) {
            Cocos2dxLuaJavaBridge.CALLS.clear();
        }
    }

    /** Waits for a Lua call on this handle and returns its value. */
    public static String awaitLua(int handle) throws InterruptedException {
        until(() -> lua(handle) != null);
        return lua(handle);
    }

    /** Registers a new account through RegisterDialog (stored and logged in); returns its username. */
    public static String registerAccount(Activity activity, String password) throws Exception {
        String username = "p" + Long.toString(System.nanoTime(), 36);
        ConstantsValues.userModel = null;
        Dialog dialog = new RegisterDialog(activity, null).show();
        ((EditText) dialog.findViewById(R.id.et_username)).setText(username);
        ((EditText) dialog.findViewById(R.id.et_userpass)).setText(password);
        click(dialog, R.id.btn_confirm);
        until(() -> ConstantsValues.userModel != null);
        return username;
    }

    /** Drains the started services; returns the last start of AlarmService among them, or null. */
    public static Intent alarmServiceStart(Application app) {
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AlarmService.class.getName())) {
                found = i;
            }
        }
        return found;
    }

    public static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        idle();
    }
}
