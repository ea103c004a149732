/*
 * Runs the game start by hand under Robolectric and prints what it sees rather than checking it.
 * It needs the innotech.api system property to name the server's base URL. It builds the game
 * Activity, makes the game's init and login calls, then prints the login window's visible views.
 * print walks the view tree depth first and skips any view that is not VISIBLE, together with its
 * whole subtree. Each view with an id is printed by its resource entry name, plus the quoted text
 * for a TextView, all at the same indent.
 */
package com.zaltevel.zhsanguoact;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

import org.cocos2dx.lib.GameHost;
import org.cocos2dx.lib.Tools;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): launches GlobalApplication and the game
 * Activity in Robolectric's host against the running SDK server stand-in named by -Dinnotech.api,
 * makes the game's first Lua calls and prints the login window that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        // Fails at once when the property is missing, rather than starting the game with no server
        // address.
        assertNotNull("start the SDK server stand-in and pass -Dinnotech.api=<its base URL>",
                System.getProperty("innotech.api"));
        System.out.println("application: " + org.robolectric.RuntimeEnvironment.getApplication());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("activity: " + activity);
        System.out.println("Tools.zaltevel_init -> " + Tools.zaltevel_init(activity));
        // 1 is the Lua handle the login result would be sent to; nothing reads it here.
        Tools.setZalteVelLoginListener(1);
        Tools.zaltevelLogin();
        GameHost.idle();
        assertTrue(Tools.zaltevelIsLoginViewShowing());
        System.out.println("login window showing: " + Tools.zaltevelIsLoginViewShowing());
        print(ConstantsValues.loginDialog.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
