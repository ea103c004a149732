/*
 * Robolectric tests of Google and Facebook sign-in, Facebook bind, share and invite, logout, and
 * the activity lifecycle's effect on the Google client. Each flow starts an activity for a result;
 * answer pops that request, delivers the reply and idles, and the test then checks a Lua listener
 * or a login callback. The listener ids are 5 share, 6 invite, 7 login, 8 bind and 9 bind query.
 * The codes seen are 200 success, 400000 error, 400004 cancel and 10400 unknown token.
 */
package com.belvitec.innotechgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.facebook.Profile;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.zaltevel.zhsanguoact.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.GameHost;
import org.cocos2dx.lib.Tools;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppActivity activity;
    private final AtomicReference<Integer> code = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        activity = GameHost.startGame();
        // Login results reach Lua through listener 7.
        Tools.setZalteVelLoginListener(7);
    }

    /** Answers the activity started for a result, as the host delivers it; returns its request. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        // Pops the oldest unanswered request, so each screen is answered once.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        // Idling runs the callbacks posted by the result handler before the test asserts.
        GameHost.idle();
        return request;
    }

    private static Intent facebook(String id, String name) {
        // These are the reply extras of a Facebook login. The token is derived from the id: "fb1"
        // gives "T-fb1".
        return new Intent().putExtra("id", id).putExtra("name", name)
                .putExtra("email", id + "@example.com").putExtra("token", "T-" + id);
    }

    private void openChooseLogin() {
        Tools.zaltevelLogin();
        GameHost.idle();
    }

    private JSONObject quickLoginStored() throws Exception {
        GameHost.clearLua();
        openChooseLogin();
        // btn_login on the reopened dialog logs in with the stored account, without a new sign-in
        // screen.
        GameHost.click(ConstantsValues.loginDialog, R.id.btn_login);
        return new JSONObject(GameHost.awaitLua(7));
    }

    private int shownIcon() {
        ImageView icon = (ImageView) ConstantsValues.loginDialog.findViewById(R.id.iv_username);
        // The resource the icon was created from tells which account type the dialog shows.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void googleSignInStoresTheAccountAndQuickLogsIn() throws Exception {
        openChooseLogin();
        GameHost.click(ConstantsValues.loginDialog, R.id.tv_google);
        // nanoTime gives an id that no earlier sign-in stored, so this sign-in creates a new
        // account row.
        String id = "g" + System.nanoTime();
        ShadowActivity.IntentForResult request = answer(Activity.RESULT_OK, new Intent().putExtra("id", id)
                .putExtra("displayName", "Ann").putExtra("email", "ann@example.com").putExtra("idToken", "idt-" + id));
        // 9001 is the request code of the Google sign-in screen; 64206 below is the Facebook one.
        assertEquals(9001, request.requestCode);
        JSONObject lua = new JSONObject(GameHost.awaitLua(7));
        assertEquals(200, lua.getInt("retCode"));
        AccountModel row = AccountModel.find(AccountModel.class, "username = ?", id).get(0);
        // Stored account types are 2 for Google and 3 for Facebook.
        assertEquals(2, row.getUsertype());
        assertEquals("Ann", row.getDisplayname());
        // Only the id token is kept, as a small JSON object.
        assertEquals("{\"id_token\":\"idt-" + id + "\"}", row.getLoginresult());
        // A successful sign-in closes the choose-login dialog.
        assertTrue(!ConstantsValues.loginDialog.isShowing());

        JSONObject again = quickLoginStored();
        assertEquals(R.mipmap.icon_google_small, shownIcon());
        // Quick login returns the same uid, so the stored row maps to the same server account.
        assertEquals(lua.getString("uid"), again.getString("uid"));
    }

    @Test
    public void failedGoogleSignInGives400000() throws Exception {
        InnotechSDK.googleUser.setLoginListener((c, m, r) -> code.set(c));
        InnotechSDK.googleUser.login();
        // A cancelled Google sign-in reports 400000, not the 400004 that Facebook uses for a
        // cancel.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(400000, (int) code.get());
    }

    @Test
    public void facebookLoginStoresTheAccountAndQuickLogsIn() throws Exception {
        openChooseLogin();
        GameHost.click(ConstantsValues.loginDialog, R.id.tv_facebook);
        String id = "fb" + System.nanoTime();
        assertEquals(64206, answer(Activity.RESULT_OK, facebook(id, "Bob")).requestCode);
        JSONObject lua = new JSONObject(GameHost.awaitLua(7));
        assertEquals(200, lua.getInt("retCode"));
        AccountModel row = AccountModel.find(AccountModel.class, "username = ?", id).get(0);
        assertEquals(3, row.getUsertype());
        assertEquals("Bob", row.getDisplayname());

        JSONObject again = quickLoginStored();
        assertEquals(R.mipmap.icon_facebook_small, shownIcon());
        assertEquals(lua.getString("uid"), again.getString("uid"));
    }

    @Test
    public void facebookCancelAndError() throws Exception {
        InnotechSDK.facebookUser.setLoginListener((c, m, r) -> code.set(c));
        InnotechSDK.facebookUser.login();
        answer(Activity.RESULT_CANCELED, null);
        // Facebook tells a cancel (400004) apart from an error reply (400000).
        assertEquals(400004, (int) code.get());
        InnotechSDK.facebookUser.login();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
        assertEquals(400000, (int) code.get());
        // Cleared so the assertion sees a fresh value from getLoginInfo, not the earlier 400000.
        code.set(null);
        InnotechSDK.facebookUser.getLoginInfo(null, "{}"); // the Graph "me" request fails
        GameHost.idle();
        assertEquals(Integer.valueOf(400000), code.get());
    }

    /** A bind's cancel and error reach the bind caller, not the login listener. */
    @Test
    public void facebookBindCancelAndError() throws Exception {
        // A bind needs a logged-in account, hence the registration first.
        GameHost.registerAccount(activity, "secret1");
        InnotechSDK.facebookUser.setLoginListener((c, m, r) -> code.set(c));
        Tools.setZalteVelBindListener(8);
        Tools.zaltevelFBBind();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(400004, new JSONObject(GameHost.awaitLua(8)).getInt("retCode"));
        // Cleared so the next awaitLua(8) waits for the error reply rather than returning the
        // cancel.
        GameHost.clearLua();
        Tools.zaltevelFBBind();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
        assertEquals(400000, new JSONObject(GameHost.awaitLua(8)).getInt("retCode"));
        assertNull(code.get());
    }

    @Test
    public void facebookBindFromTools() throws Exception {
        GameHost.registerAccount(activity, "secret1");
        Tools.setZalteVelBindListener(8);
        Tools.zaltevelFBBind();
        answer(Activity.RESULT_OK, facebook("fb" + System.nanoTime(), "Cat"));
        assertEquals(200, new JSONObject(GameHost.awaitLua(8)).getInt("retCode"));
        Tools.setZalteVelIsBindListener(9);
        Tools.zaltevelQueryBind();
        // After a successful bind, the query reports isBind true.
        assertTrue(new JSONObject(GameHost.awaitLua(9)).getBoolean("isBind"));

        GameHost.clearLua();
        UserModel known = ConstantsValues.userModel;
        // With a token the server doesn't know, the bind fails with 10400, as the refresh does.
        ConstantsValues.userModel = new Gson().fromJson("{\"uid\":\"1\",\"token\":\"nope\",\"username\":\"x\"}", UserModel.class);
        Tools.zaltevelFBBind();
        answer(Activity.RESULT_OK, facebook("fb" + System.nanoTime(), "Dan"));
        assertEquals(10400, new JSONObject(GameHost.awaitLua(8)).getInt("retCode"));

        GameHost.clearLua();
        // The real user is restored so the next bind succeeds and claims the id in taken.
        ConstantsValues.userModel = known;
        String taken = "fb" + System.nanoTime();
        Tools.zaltevelFBBind();
        answer(Activity.RESULT_OK, facebook(taken, "Eve"));
        // Waits for the bind of taken to finish before the second account is registered.
        GameHost.awaitLua(8);
        GameHost.registerAccount(activity, "secret1"); // another account binds the same Facebook id
        GameHost.clearLua();
        Tools.zaltevelFBBind();
        answer(Activity.RESULT_OK, facebook(taken, "Eve"));
        // A Facebook id already bound to the first account is refused for the second with 400000.
        assertEquals(400000, new JSONObject(GameHost.awaitLua(8)).getInt("retCode"));

        // a Facebook login after the binds logs in
        InnotechSDK.facebookUser.setLoginListener((c, m, r) -> code.set(c));
        InnotechSDK.facebookUser.login();
        answer(Activity.RESULT_OK, facebook("fb" + System.nanoTime(), "Fay"));
        // Waits for the callback, which arrives after answer returns.
        GameHost.until(() -> code.get() != null);
        assertEquals(200, (int) code.get());
    }

    @Test
    public void shareLinkSharePhotoAndInviteReachLua() throws Exception {
        Tools.setZalteVelShareListener(5);
        Tools.setZalteVelInviteListener(6);
        // The arguments are title, caption, link and image URL; the share screen's intent carries
        // the title and image URL checked below.
        Tools.zaltevelFBSahre2("Title", "Caption", "https://example.com/game", "https://example.com/p.png");
        // A link share answered OK reports 200 on listener 5.
        Intent shared = answer(Activity.RESULT_OK, null).intent;
        assertEquals("Title", shared.getStringExtra("contentTitle"));
        assertEquals("https://example.com/p.png", shared.getStringExtra("imageUrl"));
        assertEquals(200, new JSONObject(GameHost.awaitLua(5)).getInt("retCode"));

        // TemporaryFolder deletes the file after the test.
        File photo = tmp.newFile("shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x6 PNG written to disk; the share intent must report one photo of width 8.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GameHost.clearLua();
        Tools.zaltevelFBShare(photo.getPath(), "https://example.com/game");
        // Cancelling the photo share gives 400004 on listener 5.
        Intent photoShare = answer(Activity.RESULT_CANCELED, null).intent;
        assertEquals(1, photoShare.getIntExtra("photoCount", 0));
        assertEquals(8, photoShare.getIntArrayExtra("photoWidths")[0]);
        assertEquals(400004, new JSONObject(GameHost.awaitLua(5)).getInt("retCode"));

        Tools.zaltevelFBInvite("https://example.com/app", "https://example.com/i.png");
        // The invite intent carries the app link, and an error reply gives 400000 on listener 6.
        assertEquals("https://example.com/app", answer(Activity.RESULT_OK, new Intent().putExtra("error", "x"))
                .intent.getStringExtra("applinkUrl"));
        assertEquals(400000, new JSONObject(GameHost.awaitLua(6)).getInt("retCode"));
    }

    /** The game activity's restart and stop reach GoogleUser's client through InnotechSDK. */
    @Test
    public void activityRestartAndStopReachTheGoogleClient() throws Exception {
        // Reads GoogleUser's private client by reflection to check its connection state.
        Field field = GoogleUser.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(InnotechSDK.googleUser);
        // Restart reconnects the client, and the next stop disconnects it.
        GameHost.controller.pause().stop().restart();
        assertTrue(client.isConnected());
        GameHost.controller.stop();
        assertFalse(client.isConnected());
    }

    @Test
    public void logoutConfirmsWithTheProfileName() throws Exception {
        // A Facebook login comes first, so a profile named Fay exists for the logout dialog.
        InnotechSDK.facebookUser.login();
        answer(Activity.RESULT_OK, facebook("fb" + System.nanoTime(), "Fay"));
        // logout asks for confirmation instead of logging out at once.
        InnotechSDK.facebookUser.logout();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logged in as Fay", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog logs out and clears the current Facebook profile.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        assertNull(Profile.getCurrentProfile());
    }
}
