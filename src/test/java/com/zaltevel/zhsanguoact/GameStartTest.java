/*
 * Checks what the game host sets up at start under Robolectric: the application class and its
 * Adjust configuration, the launcher Activity, what init hands to IMSDKApi.WebView, which plugin
 * objects InnotechSDK creates, and the device details CommonModel gathers. It then makes the
 * game's Lua login call and expects the first login window, with no stored account, to show the
 * guest entry and hide the back button. pluginSwitches turns the googleUser and facebookUser
 * switches off only around one init call and turns them back on in finally. The switches are
 * static state that the other tests expect to be on.
 */
package com.zaltevel.zhsanguoact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.tencent.imsdk.api.IMSDKApi;

import org.cocos2dx.lib.GameHost;
import org.cocos2dx.lib.Tools;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /** Plugins whose switch is off are not created by init. */
    @Test
    public void pluginSwitches() throws Exception {
        AppActivity activity = GameHost.startGame();
        // Cleared first, so that a null after init shows init did not create them, rather than
        // leaving the objects from startGame in place.
        InnotechSDK.googleUser = null;
        InnotechSDK.facebookUser = null;
        InnotechMethod.setGoogleUserOpen(false);
        InnotechMethod.setFacebookUserOpen(false);
        try {
            InnotechSDK.getInstance().init(activity);
        } finally {
            InnotechMethod.setGoogleUserOpen(true);
            InnotechMethod.setFacebookUserOpen(true);
        }
        assertNull(InnotechSDK.googleUser);
        assertNull(InnotechSDK.facebookUser);
        // googlePay is not switched off here, so init still has to produce it.
        assertNotNull(InnotechSDK.googlePay);
    }

    /** App start, the game's first Lua calls, and the login window with no stored account. */
    @Test
    public void startInitAndLoginWindow() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.environment);
        assertEquals(LogLevel.SUPRESS, Adjust.config.logLevel);
        assertEquals(AppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zaltevel.zhsanguoact").getComponent().getClassName());

        // Reports an active Wi-Fi connection before the game starts, so CommonModel's network type
        // reads as Wifi.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppActivity activity = GameHost.startGame();
        assertSame(activity, IMSDKApi.WebView.activity);
        assertEquals("QQ", IMSDKApi.WebView.channel);
        assertNotNull(InnotechSDK.googleUser);
        assertNotNull(InnotechSDK.googlePay);
        assertNotNull(InnotechSDK.facebookUser);
        assertEquals("Cancel", activity.getString(R.string.cancel));
        CommonModel common = CommonModel.getInstance();
        assertEquals("1.3.3", common.getAppversion());
        assertEquals("com.zaltevel.zhsanguoact", common.getPackname());
        assertEquals(activity.getString(R.string.app_name), common.getGamename());
        // The screen value is two numbers joined by *, such as 320*470. Only its shape is checked,
        // because the numbers depend on the emulated display.
        assertTrue(common.getScreen().matches("\\d+\\*\\d+"));
        assertEquals(java.util.TimeZone.getDefault().getID(), common.getTimezone());
        assertEquals("Wifi", common.getNettype());

        assertFalse(Tools.zaltevelIsLoginViewShowing());
        Tools.setZalteVelLoginListener(7);
        Tools.zaltevelLogin();
        GameHost.idle();
        assertTrue(Tools.zaltevelIsLoginViewShowing());
        Dialog dialog = ConstantsValues.loginDialog;
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_tourists).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_back).getVisibility());
    }
}
