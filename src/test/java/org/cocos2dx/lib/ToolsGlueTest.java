/*
 * Robolectric tests that drive the static glue in Tools and BuglyDelegat and read back what
 * reached Adjust.TRACKED, the Lua bridge, Bugly and Beta fields, or the activity's resources.
 * Before each test, start() takes the activity from GameHost.startGame. Tests reset the static
 * state they read before asserting on it (TRACKED.clear, clearLua, clearPushMsg, channel = null).
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.belvitec.innotechgamesdk.R;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.zaltevel.zhsanguoact.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsGlueTest {
    /**
     * Gives each test a fresh folder; channelFromThePackageFile builds its package file there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // buglyDelegat checks that Bugly and Beta were given this same activity instance as their
        // context.
        activity = GameHost.startGame();
    }

    @Test
    public void switchLanguage() {
        // The same R.string.cancel id reads as the Chinese text after switching to "zh" and as the
        // English text after switching back to "en".
        Tools.zalteVelSwitchLanguage("zh");
        assertEquals("取消", activity.getString(R.string.cancel));
        Tools.zalteVelSwitchLanguage("en");
        assertEquals("Cancel", activity.getString(R.string.cancel));
    }

    @Test
    public void adjustEvents() {
        // The reads at indexes 0 and 1 depend on these two calls being the only entries in the
        // list.
        Adjust.TRACKED.clear();
        Tools.AdjuestTrackEvent("login");
        Tools.AdjuestTrackRevenueEvent("buy", 0.99f, "USD");
        assertEquals("login", Adjust.TRACKED.get(0).eventToken);
        AdjustEvent revenue = Adjust.TRACKED.get(1);
        assertEquals("buy", revenue.eventToken);
        // 0.99f widened to double is 0.9900000095..., not exactly 0.99; the 1e-6 tolerance absorbs
        // that difference of about 1e-8.
        assertEquals(0.99, revenue.revenue, 1e-6);
        assertEquals("USD", revenue.currency);
    }

    @Test
    public void pushMessages() {
        // With callback id 0, the message below must not reach the Lua bridge at all.
        Tools.setPushMsgCallBack(0);
        GameHost.clearLua();
        Tools.runningPushMsgCallback("dropped");
        // idle() lets posted work run first, so an empty CALLS list shows the message was dropped
        // rather than still pending.
        GameHost.idle();
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.isEmpty());
        Tools.setPushMsgCallBack(5);
        Tools.runningPushMsgCallback("hello");
        GameHost.idle();
        // Once id 5 is set, the message arrives wrapped as {"msg":...}, and lua(5) reads what was
        // sent to that function id.
        assertEquals("{\"msg\":\"hello\"}", GameHost.lua(5));

        Tools.clearPushMsg();
        Tools.addPushMsg("a");
        Tools.addPushMsg("b");
        // Messages keep insertion order, a then b, and clearing gives an empty msgs array rather
        // than null.
        assertEquals("{\"msgs\":[\"a\",\"b\"]}", Tools.getPushMsg());
        Tools.clearPushMsg();
        assertEquals("{\"msgs\":[]}", Tools.getPushMsg());
        Tools.setRegisterStr("reg-1");
        assertEquals("reg-1", Tools.getRegisterStr());
    }

    @Test
    public void channelFromThePackageFile() throws Exception {
        // Nulling the cache forces a fresh lookup, which gives "" while sourceDir still points at
        // the real package.
        Tools.channel = null;
        assertEquals("", Tools.getChannel());
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty entry named META-INF/channel_gp01 is enough; the text after "channel_"
            // becomes the channel.
            zip.putNextEntry(new ZipEntry("META-INF/channel_gp01"));
            zip.closeEntry();
        }
        String sourceDir = activity.getApplicationInfo().sourceDir;
        activity.getApplicationInfo().sourceDir = apk.getPath();
        try {
            assertEquals("gp01", Tools.getChannel());
            activity.getApplicationInfo().sourceDir = sourceDir;
            // sourceDir has already been restored here, so "gp01" can only come from the cached
            // value.
            assertEquals("gp01", Tools.getChannel()); // cached
        } finally {
            // Restores the path and clears the cache even if an assertion fails, so later tests
            // see the real application info.
            activity.getApplicationInfo().sourceDir = sourceDir;
            Tools.channel = null;
        }
    }

    /** The only test that starts Bugly: BuglyDelegat refuses a second init for the process. */
    @Test
    public void buglyDelegat() {
        // With the last argument false, init returns false and Bugly.appId stays null.
        assertFalse(BuglyDelegat.init("id-1", "gp01", "t", false));
        assertNull(Bugly.appId);
        // A null id falls back to BuglyDelegat.APP_ID.
        assertTrue(BuglyDelegat.init(null, "", "t", true));
        assertEquals(BuglyDelegat.APP_ID, Bugly.appId);
        assertSame(activity, Bugly.context);
        assertEquals(com.zaltevel.zhsanguoact.R.drawable.icon, Beta.largeIconId);
        // Once Bugly is started, a further init returns false even with a new id.
        assertFalse(BuglyDelegat.init("id-2", "", "t", true));

        int checks = Beta.upgradeChecks;
        BuglyDelegat.checkUpgrade();
        // The count is read first so the check holds whatever earlier calls left in the field.
        assertEquals(checks + 1, Beta.upgradeChecks);
        BuglyDelegat.betaInit();
        assertSame(activity, Beta.context);
        BuglyDelegat.setLanguageStr("strToastCheckingUpgrade", "Checking");
        assertEquals("Checking", Beta.strToastCheckingUpgrade);
        // An empty key is ignored and leaves the earlier string in place.
        BuglyDelegat.setLanguageStr("", "ignored");
        assertEquals("Checking", Beta.strToastCheckingUpgrade);
    }
}
