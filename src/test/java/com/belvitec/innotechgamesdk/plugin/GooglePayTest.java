/*
 * Robolectric tests of Google Play purchases, from Tools.zaltevelPay to the Lua pay listener 4,
 * with BillingStoreStub bound as the billing service. Each test adds products to the store, starts
 * the game, answers the purchase screen through the store and checks retCode. The codes are 400000
 * for an unknown product, 400001 when no billing service binds, 400002 for an unpaid purchase or a
 * pay made while another purchase screen is open, and 200 when paid. Order repair messages arrive
 * on listener 3.
 */
package com.belvitec.innotechgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingStoreStub;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.zaltevel.zhsanguoact.AppActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.GameHost;
import org.cocos2dx.lib.InnotechReceiver;
import org.cocos2dx.lib.Tools;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private Application app;
    private BillingStoreStub store;
    private AppActivity activity;

    @Before
    public void attachStore() {
        app = RuntimeEnvironment.getApplication();
        store = new BillingStoreStub(app);
        store.addProduct("gem1", 990000, "USD", "Gems", "100 gems");
        // Binding to the com.android.vending billing component now yields the store object, so the
        // tests need no real store.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
    }

    private void startAndLogin() throws Exception {
        // Set before startGame, so a failure during billing setup also reaches Lua listener 4.
        Tools.setZalteVelPayListener(4);
        activity = GameHost.startGame();
        GameHost.registerAccount(activity, "secret1");
    }

    /** Waits for the purchase screen, then answers it as the store does. */
    private void answerPurchase() throws Exception {
        AtomicReference<ShadowActivity.IntentForResult> request = new AtomicReference<>();
        // getNextStartedActivityForResult removes the intent it returns, so updateAndGet keeps the
        // first non-null one instead of calling it again after a match.
        GameHost.until(() -> request.updateAndGet(r -> r != null ? r : shadowOf(activity).getNextStartedActivityForResult()) != null);
        // The store builds its reply for that request, and resultCode picks the matching activity
        // result.
        Intent data = store.answer(request.get().intent);
        shadowOf(activity).receiveResult(request.get().intent, store.resultCode(data), data);
    }

    @Test
    public void unknownProductMakesNoOrder() throws Exception {
        startAndLogin();
        Tools.zaltevelPay(1, "nope", 1, "Hero");
        JSONObject lua = new JSONObject(GameHost.awaitLua(4));
        assertEquals(400000, lua.getInt("retCode"));
        assertEquals(activity.getString(R.string.error_not_product_google), lua.getString("retMsg"));
        // The sleep and idle give a late purchase flow time to start, so the null check shows that
        // none was started.
        Thread.sleep(200);
        GameHost.idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unpaidPurchaseGives400002() throws Exception {
        startAndLogin();
        Tools.zaltevelPay(1, "gem1", 1, "Hero");
        answerPurchase();
        assertEquals(400002, new JSONObject(GameHost.awaitLua(4)).getInt("retCode"));
    }

    /** Two quick pays each keep their product and their order; the second waits out the first's screen. */
    @Test
    public void twoQuickPaysKeepTheirOwnProductAndOrder() throws Exception {
        store.addProduct("gem2", 4990000, "USD", "Chest", "600 gems");
        startAndLogin();
        Tools.zaltevelPay(1, "gem1", 1, "Hero");
        // Sent while gem1's screen is still open. Its 400000 arrives first because the product
        // check fails before any screen opens.
        Tools.zaltevelPay(1, "nope", 1, "Hero");
        assertEquals(400000, new JSONObject(GameHost.awaitLua(4)).getInt("retCode"));
        GameHost.clearLua();
        answerPurchase();
        // The store is not paying yet, so gem1's answered screen gives 400002.
        assertEquals(400002, new JSONObject(GameHost.awaitLua(4)).getInt("retCode"));

        GameHost.clearLua();
        store.setPaying(true);
        Tools.zaltevelPay(1, "gem1", 1, "Hero");
        Tools.zaltevelPay(1, "gem2", 1, "Hero");
        assertEquals(400002, new JSONObject(GameHost.awaitLua(4)).getInt("retCode")); // refused while one is on screen
        GameHost.clearLua();
        answerPurchase();
        // The answered screen is gem1's and the store now pays, hence 200.
        assertEquals(200, new JSONObject(GameHost.awaitLua(4)).getInt("retCode"));
    }

    /** Order, purchase, consume, payment; then the refresh lists the order and express clears it. */
    @Test
    public void paidPurchaseReachesLuaAndIsReissued() throws Exception {
        startAndLogin();
        store.setPaying(true);
        Tools.zaltevelPay(1, "gem1", 1, "Hero");
        answerPurchase();
        JSONObject lua = new JSONObject(GameHost.awaitLua(4));
        assertEquals(200, lua.getInt("retCode"));
        assertTrue(lua.getString("partner_orderid").startsWith("GPA."));
        assertEquals("USD", lua.getString("currency"));
        // The amount comes from the product's 990000 micros: 990000 / 1000000 = 0.99.
        assertEquals("0.99", lua.getString("amount"));
        // Consumed after payment, so gem1 can be bought again.
        assertFalse(store.isOwned("gem1"));

        InnotechReceiver.setOrderRepairListener(3);
        // Runs init with no callback; the order that was paid but not yet expressed comes back on
        // order repair listener 3.
        InnotechMethod.init(activity, null);
        JSONArray orders = new JSONObject(GameHost.awaitLua(3)).getJSONArray("orders");
        assertEquals(lua.getString("orderid"), orders.getString(0));

        AtomicReference<Integer> code = new AtomicReference<>();
        // Express reports delivery of the paid order; after it, the next init must list no orders.
        InnotechMethod.express(activity, "Hero", lua.getString("orderid"), lua.getString("partner_orderid"), 1,
                (c, m) -> code.set(c));
        GameHost.until(() -> code.get() != null);
        assertEquals(200, (int) code.get());
        code.set(null);
        InnotechMethod.init(activity, (c, m) -> code.set(c));
        GameHost.clearLua();
        GameHost.until(() -> code.get() != null);
        assertNull(GameHost.lua(3));
    }

    @Test
    public void ownedPurchaseIsConsumedAtSetup() throws Exception {
        store.setPaying(true);
        store.ownPaidPurchase(app.getPackageName(), "gem1", "");
        GameHost.startGame();
        // Setup consumes the owned gem1 by itself, with no pay call.
        GameHost.until(() -> !store.isOwned("gem1"));
    }

    @Test
    public void noBillingServiceFailsSetup() throws Exception {
        // With a null component and service nothing binds, and setup reports 400001 to the pay
        // listener.
        shadowOf(app).setComponentNameAndServiceForBindService(null, null);
        Tools.setZalteVelPayListener(4);
        GameHost.startGame();
        assertEquals(400001, new JSONObject(GameHost.awaitLua(4)).getInt("retCode"));
    }

    @Test
    public void activityDestroyReleasesTheHelper() throws Exception {
        GameHost.startGame();
        // No connection is unbound while the activity lives; destroy releases exactly one.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        GameHost.controller.pause().stop().destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
