/*
 * Exercises the SDK's login dialogs under Robolectric against the server GameHost starts: input
 * checks, registration, account and guest login, password change, quick login over stored
 * accounts, back navigation and the info screen. Each dialog reports through a callback that the
 * helpers record in code and result. The current dialog is read from ConstantsValues.loginDialog,
 * which changes when one dialog hands over to another. Steps that reach the server are awaited by
 * polling the main looper for a callback code or a toast. Purely local checks are asserted
 * straight after the click.
 */
package com.belvitec.innotechgamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.util.Utils;
import com.zaltevel.zhsanguoact.AppActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.GameHost;
import org.cocos2dx.lib.Tools;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    private AppActivity activity;
    /**
     * The callback's status code. Null means no callback yet, which is what awaitCode waits on and
     * what the assertNull checks rely on.
     */
    private final AtomicReference<Integer> code = new AtomicReference<>();
    /**
     * The login result passed to the callback, read for the username that came back.
     */
    private final AtomicReference<LoginResultModel> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        activity = GameHost.startGame();
    }

    /**
     * Returns whatever ConstantsValues.loginDialog holds now, so after a switch it gives the new
     * dialog rather than the one that was clicked.
     */
    private Dialog dialog() {
        return ConstantsValues.loginDialog;
    }

    private void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /**
     * Presses the positive button of the newest AlertDialog, such as the confirmations in the
     * guest and delete flows. It then idles the main looper so the button's work is done before
     * the next assertion.
     */
    private void confirmAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idle();
    }

    /**
     * Clears the code so an earlier callback cannot satisfy the next awaitCode. Also makes a
     * dialog built directly by the test the current one, so that dialog() and type() find its
     * views.
     */
    private Dialog listen(Dialog dialog) {
        code.set(null);
        ConstantsValues.loginDialog = dialog;
        return dialog;
    }

    private void awaitCode() throws InterruptedException {
        GameHost.until(() -> code.get() != null);
    }

    private void awaitToast(int id) throws InterruptedException {
        GameHost.until(() -> activity.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitToast(String text) throws InterruptedException {
        GameHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The callback sets result before code, so once awaitCode sees a code the result is already in
     * place.
     */
    private LoginDialog loginDialog() {
        return new LoginDialog(activity, (c, m, r) -> {
            result.set(r);
            code.set(c);
        });
    }

    /** Registers a new account through RegisterDialog; returns its username. */
    private String register(String password) throws Exception {
        // A base-36 rendering of System.nanoTime after a letter gives a fresh username on each
        // call, so repeated registrations against the same server do not clash.
        String username = "p" + Long.toString(System.nanoTime(), 36);
        listen(new RegisterDialog(activity, (c, m, r) -> code.set(c)).show());
        type(R.id.et_username, username);
        type(R.id.et_userpass, password);
        GameHost.click(dialog(), R.id.btn_confirm);
        awaitCode();
        // 200 is the success code. A successful registration also stores the account locally,
        // which later tests check through stored().
        assertEquals(200, (int) code.get());
        return username;
    }

    private static AccountModel stored(String username) {
        // Looks the username up in the local account table and returns the first row, or null when
        // there is none, so tests can assert that a row was dropped.
        List<AccountModel> rows = AccountModel.find(AccountModel.class, "username = ?", username);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Guest entry from the game's login call: registers a visitor, stores it, reaches Lua. */
    @Test
    public void guestLoginFromTheGame() throws Exception {
        // Handle 7 is the Lua function the login result goes to; awaitLua(7) reads it back from
        // the recorded bridge calls.
        Tools.setZalteVelLoginListener(7);
        Tools.zaltevelLogin();
        GameHost.idle();
        GameHost.click(dialog(), R.id.tv_tourists);
        confirmAlert();
        JSONObject lua = new JSONObject(GameHost.awaitLua(7));
        assertEquals(200, lua.getInt("retCode"));
        assertTrue(lua.getString("username").matches("lc\\d{7}"));
        assertEquals(ConstantsValues.userModel.getToken(), lua.getString("token"));
        assertEquals(ConstantsValues.userModel.getUid(), lua.getString("uid"));
        assertEquals(ConstantsValues.userModel.getEmail(), lua.getString("email"));
        AccountModel row = stored(lua.getString("username"));
        assertEquals(1, row.getVisitor());
        assertEquals(1, row.getUsertype());
        assertTrue(row.getUserpass().matches("\\d{6}"));
        // A successful guest login also starts AlarmService, and the drain finds that start among
        // the started services.
        assertNotNull(GameHost.alarmServiceStart(activity.getApplication()));
        assertFalse(Tools.zaltevelIsLoginViewShowing());
    }

    @Test
    public void loginChecksInputBeforeSending() throws Exception {
        listen(loginDialog().show());
        // Checked in order: empty name, malformed name, empty password, two-character password.
        // Each toast is read straight after the click, so these checks run before any request.
        String[][] cases = {{"", "secret1"}, {"1bad", "secret1"}, {"player01", ""}, {"player01", "12"}};
        int[] toasts = {R.string.empty_username, R.string.error_username, R.string.empty_userpass, R.string.error_userpass};
        for (int i = 0; i < cases.length; i++) {
            type(R.id.et_username, cases[i][0]);
            type(R.id.et_userpass, cases[i][1]);
            GameHost.click(dialog(), R.id.btn_login);
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // Gives a request time to call back, had one been sent, before code is checked for null.
        Thread.sleep(200);
        GameHost.idle();
        assertNull(code.get());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void accountLoginWrongThenRightPassword() throws Exception {
        // The account exists on the server but its local row is removed. The login must therefore
        // be decided by the server, and afterwards the row must be written again with the typed
        // password.
        String username = register("secret1");
        AccountModel.deleteAll(AccountModel.class);
        listen(loginDialog().show());
        type(R.id.et_username, username);
        type(R.id.et_userpass, "wrong12");
        GameHost.click(dialog(), R.id.btn_login);
        // A literal message rather than a string resource: the refusal text is shown as a toast
        // while the dialog stays open and no callback fires.
        awaitToast("wrong username or password");
        assertNull(code.get());

        type(R.id.et_userpass, "secret1");
        GameHost.click(dialog(), R.id.btn_login);
        awaitCode();
        assertEquals(200, (int) code.get());
        assertEquals(username, result.get().getUsername());
        assertEquals("secret1", stored(username).getUserpass());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void registerChecksInputAndRefusesTakenName() throws Exception {
        String username = register("secret1");
        listen(new RegisterDialog(activity, (c, m, r) -> code.set(c)).show());
        // A two-letter name fails locally before any request. The taken name passes the local
        // checks and is refused only after the server answers.
        type(R.id.et_username, "ab");
        type(R.id.et_userpass, "secret1");
        GameHost.click(dialog(), R.id.btn_confirm);
        assertEquals(activity.getString(R.string.error_username), ShadowToast.getTextOfLatestToast());
        type(R.id.et_username, username);
        GameHost.click(dialog(), R.id.btn_confirm);
        awaitToast("username already taken");
        assertNull(code.get());
    }

    @Test
    public void changePasswordDropsTheStoredRow() throws Exception {
        String username = register("secret1");
        assertNotNull(stored(username));
        // With a null callback, the outcome is observed through the local table and through the
        // dialog that replaces this one.
        listen(new ChangePasswordDialog(activity, null).show());
        type(R.id.et_username, username);
        type(R.id.et_oldpass, "wrong12");
        type(R.id.et_newpass, "secret2");
        GameHost.click(dialog(), R.id.btn_confirm);
        awaitToast("wrong username or password");

        // Kept so the wait below can tell when ConstantsValues.loginDialog has moved on to another
        // dialog after a successful change.
        Dialog change = dialog();
        type(R.id.et_oldpass, "secret1");
        GameHost.click(change, R.id.btn_confirm);
        GameHost.until(() -> dialog() != change);
        // A successful change deletes the local row, so no stored copy of the old password
        // remains.
        assertNull(stored(username));
        assertNotNull(dialog().findViewById(R.id.btn_reg)); // LoginDialog is back
        assertFalse(change.isShowing());
    }

    @Test
    public void backButtonsBetweenDialogs() throws Exception {
        // Starts from ChooseLoginDialog with its back button enabled, so iv_back can be clicked at
        // the end of the walk.
        listen(new ChooseLoginDialog(activity, null).setShowBack(true).show());
        int[][] steps = {  // click, then the view that tells the dialog now shown
                {R.id.tv_account, R.id.btn_reg}, {R.id.iv_back, R.id.tv_tourists},
                {R.id.tv_account, R.id.btn_reg}, {R.id.btn_reg, R.id.btn_confirm}, {R.id.iv_back, R.id.btn_reg},
                {R.id.tv_change_password, R.id.et_oldpass}, {R.id.iv_back, R.id.btn_reg}};
        // Each step clicks in the current dialog. It then requires that dialog to be hidden, and
        // the new current one to be showing and to hold the marker view: btn_reg for LoginDialog,
        // tv_tourists for ChooseLoginDialog, btn_confirm for RegisterDialog, et_oldpass for
        // ChangePasswordDialog.
        for (int[] step : steps) {
            Dialog before = dialog();
            GameHost.click(before, step[0]);
            assertFalse(before.isShowing());
            assertTrue(dialog().isShowing());
            assertNotNull(dialog().findViewById(step[1]));
        }
        GameHost.click(dialog(), R.id.iv_back); // the ChooseLoginDialog, shown with back
        // A row is stored only now, so the second back from ChooseLoginDialog has an account to
        // list and leads to QuickLoginDialog.
        Utils.saveOrUpdateUser(new AccountModel("player01", "player01", "secret1", 1, null, 0, 1));
        GameHost.click(dialog(), R.id.iv_back);
        assertNotNull(dialog().findViewById(R.id.tv_other_login)); // QuickLoginDialog
    }

    /** Newest three, guests marked; expand, pick, log in with the stored password (row renewed). */
    @Test
    public void quickLoginPicksAStoredAccount() throws Exception {
        String first = register("secret1");
        String second = register("secret2");
        Utils.saveOrUpdateUser(new AccountModel("lc1234567", "lc1234567", "123456", 1, null, 1, 2));
        Utils.saveOrUpdateUser(new AccountModel("oldest01", "oldest01", "123456", 1, null, 0, 1));
        InnotechMethod.showLoginWindow(activity, (c, m, r) -> {
            result.set(r);
            code.set(c);
        });
        GameHost.idle();
        code.set(null);
        LinearLayout accounts = (LinearLayout) dialog().findViewById(R.id.ll_accounts);
        // Children alternate between row and separator, so rows sit at 0, 2 and 4. The guest row
        // is the last one, and its second child shows the name with the Guest- prefix.
        assertEquals(5, accounts.getChildCount()); // three rows, two lines
        assertEquals(second, ((TextView) dialog().findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Guest-lc1234567", ((TextView) ((LinearLayout) accounts.getChildAt(4)).getChildAt(1)).getText());

        // Clicking ll_username expands the list. Picking the row at index 2 collapses it again and
        // puts that account's name into tv_username.
        GameHost.click(dialog(), R.id.ll_username);
        assertEquals(View.VISIBLE, accounts.getVisibility());
        accounts.getChildAt(2).performClick();
        assertEquals(View.GONE, accounts.getVisibility());
        assertEquals(first, ((TextView) dialog().findViewById(R.id.tv_username)).getText().toString());

        // Logging in from a stored row saves it again, so its createtime must grow. No password is
        // typed; the stored one is sent.
        long before = stored(first).getCreatetime();
        GameHost.click(dialog(), R.id.btn_login);
        awaitCode();
        assertEquals(200, (int) code.get());
        assertEquals(first, result.get().getUsername());
        assertTrue(stored(first).getCreatetime() > before);
    }

    @Test
    public void quickLoginDeletesAndOtherLogin() throws Exception {
        // A single stored guest row makes showLoginWindow open QuickLoginDialog, whose
        // tv_other_login leads on to ChooseLoginDialog.
        Utils.saveOrUpdateUser(new AccountModel("lc1234567", "lc1234567", "123456", 1, null, 1, 2));
        InnotechMethod.showLoginWindow(activity, null);
        GameHost.idle();
        Dialog quick = dialog();
        GameHost.click(quick, R.id.tv_other_login);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.tv_tourists).getVisibility()); // has a guest

        // The quick dialog is made current again and shown again so that its only row can be used;
        // child 2 of that row is the delete control.
        listen(quick);
        quick.show();
        LinearLayout row = (LinearLayout) ((LinearLayout) quick.findViewById(R.id.ll_accounts)).getChildAt(0);
        row.getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.msg_delete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirmAlert();
        // Deleting the last row leaves quick login with nothing to list. The dialog switches to a
        // ChooseLoginDialog with the guest entry back and no back button.
        assertEquals(0, AccountModel.count(AccountModel.class));
        assertFalse(quick.isShowing());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.tv_tourists).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.iv_back).getVisibility());
    }

    @Test
    public void showInfoEntersTheGame() throws Exception {
        String username = register("secret1");
        // Removing the local row after registration means entering the game has to store the shown
        // credentials again.
        AccountModel.deleteAll(AccountModel.class);
        ShowInfoDialog info = new ShowInfoDialog(activity, (c, m, r) -> {
            result.set(r);
            code.set(c);
        });
        info.setUsername(username);
        info.setUserpass("secret1");
        info.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Account：" + username, ((TextView) shown.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Password：secret1", ((TextView) shown.findViewById(R.id.tv_userpass)).getText().toString());
        code.set(null);
        // Draining here leaves only a start caused by the click for the check below.
        GameHost.alarmServiceStart(activity.getApplication()); // drop the starts before
        GameHost.click(shown, R.id.btn_enter_game);
        // No wait is needed: entering from the info screen calls back with 200 within the click,
        // unlike the flows that reach the server.
        assertEquals(200, (int) code.get());
        assertEquals(username, result.get().getUsername());
        assertEquals("secret1", stored(username).getUserpass());
        assertNotNull(GameHost.alarmServiceStart(activity.getApplication()));
        assertFalse(shown.isShowing());
    }
}
