/*
 * Robolectric tests that drive InnotechMethod, UserLoginServiceImpl and Tools against the server
 * calls; each test starts the game and registers an account first. Callbacks write "code message"
 * into one shared AtomicReference, and await waits through GameHost.until until that value is set.
 * A test that makes a second asynchronous call must therefore clear the value between calls.
 */
package com.belvitec.innotechgamesdk.apiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.subscribers.NoProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.google.gson.Gson;
import com.zaltevel.zhsanguoact.AppActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.GameHost;
import org.cocos2dx.lib.Tools;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private AppActivity activity;
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        activity = GameHost.startGame();
        // Registration leaves ConstantsValues.userModel holding the new user, which the refresh
        // and sign tests read.
        GameHost.registerAccount(activity, "secret1");
    }

    private String await() throws InterruptedException {
        GameHost.until(() -> result.get() != null);
        return result.get();
    }

    private void record(int code, String msg) {
        // For example, code 200 with message "ok" becomes "200 ok", the form the assertions
        // compare.
        result.set(code + " " + msg);
    }

    @Test
    public void userRefreshGivesANewToken() throws Exception {
        String token = ConstantsValues.userModel.getToken();
        InnotechMethod.init(activity, this::record);
        assertEquals("200 " + activity.getString(R.string.success_refresh_token), await());
        // The refresh must replace the stored token, not just answer 200.
        assertNotEquals(token, ConstantsValues.userModel.getToken());
    }

    @Test
    public void unknownTokenGives10400() throws Exception {
        // This user's token is one the server doesn't know, so the refresh answers 10400.
        ConstantsValues.userModel = new Gson().fromJson("{\"uid\":\"1\",\"token\":\"nope\",\"username\":\"x\"}", UserModel.class);
        InnotechMethod.init(activity, this::record);
        assertEquals("10400 " + activity.getString(R.string.invalidate_refresh_token), await());
    }

    @Test
    public void requestWithABadSignIsRefused() throws Exception {
        Map<String, String> maps = new HashMap<>();
        ParamsUtils.setUserParams(maps);
        maps.put("level", "3");
        // The sign covers token, uid, username and level, the keys in the map at this point.
        String sign = ParamsUtils.getSign(maps);
        maps.put("rolename", "Hero"); // put after the sign: not covered by it
        UserLoginServiceImpl.getInstance().level(new NoProgressSubscriber<>(new SubscriberNextErrorListener<HttpResultModel>() {
            @Override
            public void onNext(HttpResultModel model) {
                record(model.code, model.msg);
            }

            @Override
            public void onError() {
                record(0, "error");
            }
        }, activity), maps, sign);
        assertEquals("10001 sign error", await());
    }

    @Test
    public void createOrLoginRoleFromTools() throws Exception {
        // The arguments are server id, server name, role id and role name, then a trailing 0. The
        // server info is set asynchronously, hence the wait below.
        Tools.zaltevelCreateOrLoginRole("s7", "Server 7", "r1", "Hero", 0);
        GameHost.until(() -> ConstantsValues.serverInfoModel != null
                && "s7".equals(ConstantsValues.serverInfoModel.getServerid()));
        assertEquals("Server 7", ConstantsValues.serverInfoModel.getServername());
        assertEquals("Server 7", CommonModel.getInstance().getServername());

        InnotechMethod.createOrLoginRole(activity, "s7", "Server 7", "r1", "", this::record);
        // This is read without waiting: an empty role name is refused before any request, so the
        // callback has already run.
        assertEquals("400000 " + activity.getString(R.string.error_rolename_empty), result.get());
        ConstantsValues.userModel = null;
        // With no logged-in user, the call fails with error_token, also without a request.
        InnotechMethod.createOrLoginRole(activity, "s7", "Server 7", "r1", "Hero", this::record);
        assertEquals("400000 " + activity.getString(R.string.error_token), result.get());
    }

    @Test
    public void updateLevelAndUnknownOrderExpress() throws Exception {
        InnotechMethod.updateLevel(activity, 35, "Hero", this::record);
        assertEquals("200 " + activity.getString(R.string.success_update_level), await());
        // Cleared so await waits for the express answer instead of returning the level answer.
        result.set(null);
        // An order id and partner order id that the server has no record of.
        InnotechMethod.express(activity, "Hero", "IT-none", "GPA.none", 1, this::record);
        assertEquals("400000 " + activity.getString(R.string.error_express), await());
    }

    @Test
    public void queryBindReachesLua() throws Exception {
        // Registers Lua listener 9; the answer arrives as JSON with retCode, retMsg and isBind.
        Tools.setZalteVelIsBindListener(9);
        Tools.zaltevelQueryBind();
        JSONObject lua = new JSONObject(GameHost.awaitLua(9));
        assertEquals(200, lua.getInt("retCode"));
        assertEquals(activity.getString(R.string.success_query), lua.getString("retMsg"));
        // A freshly registered account has no bound login yet.
        assertFalse(lua.getBoolean("isBind"));
    }
}
