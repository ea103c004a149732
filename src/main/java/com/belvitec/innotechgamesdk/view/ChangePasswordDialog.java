/*
 * Shows a change-password form that cannot be cancelled, with fields for the username, the old
 * password and the new password. Typing in any field updates the three icons, and the confirm
 * button is enabled only while all three fields hold text. Confirm checks the fields in a fixed
 * order, hashes both passwords, signs the parameter map and sends the change request. On success
 * the returned user is stored globally, the saved entry for that username is removed, and a
 * LoginDialog replaces this one. The back button opens the LoginDialog without sending a request.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberOnNextListener;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/*
 * @name ChangePasswordDialog
 * @description   修改密码弹框
 */
public class ChangePasswordDialog implements View.OnClickListener, TextWatcher {

    private Context context;            //上下文
    private Dialog dialog;              //对话框
    private View cpView;                //视图

    private ImageView backView;         //返回按钮
    private Button confirmButton;       //确认按钮
    private ImageView usernameView;     //用户名图像
    private ImageView newpassView;      //新密码图像
    private ImageView oldpassView;      //旧密码图像
    private EditText usernameText;      //用户名文本框
    private EditText newpassText;       //新密码文本框
    private EditText oldpassText;       //旧密码文本框

    /**
     * Passed unchanged to each LoginDialog opened from here, so the caller's login callback
     * follows the user between dialogs.
     */
    private IInnotechSDKLoginListener loginListener;

    /**
     * Builds the view and the dialog right away; nothing is visible until show() is called.
     */
    public ChangePasswordDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflated with a null parent because the view becomes the dialog's content below.
        cpView = LayoutInflater.from(context).inflate(R.layout.dialog_change_password, null);
        usernameView = (ImageView) cpView.findViewById(R.id.iv_username);
        oldpassView = (ImageView) cpView.findViewById(R.id.iv_oldpass);
        newpassView = (ImageView) cpView.findViewById(R.id.iv_newpass);
        usernameText = (EditText) cpView.findViewById(R.id.et_username);
        oldpassText = (EditText) cpView.findViewById(R.id.et_oldpass);
        newpassText = (EditText) cpView.findViewById(R.id.et_newpass);
        backView = (ImageView) cpView.findViewById(R.id.iv_back);
        confirmButton = (Button) cpView.findViewById(R.id.btn_confirm);

        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // One watcher serves all three fields, so afterTextChanged re-reads every field instead of
        // using the Editable it is handed.
        usernameText.addTextChangedListener(this);
        oldpassText.addTextChangedListener(this);
        newpassText.addTextChangedListener(this);

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(cpView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both flags off, neither the back key nor a tap outside closes the dialog. It closes
        // only through the back button or after a successful change.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics();
        dialogWindow.setAttributes(lp);
    }

    /**
     * 显示修改密码弹框
     */
    public Dialog show() {
        // Returns the Dialog so callers can keep it in ConstantsValues.loginDialog, which every
        // navigation in these dialogs overwrites.
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {          //返回按钮
            // The next dialog is created and shown, and the global reference is switched to it,
            // before this one is dismissed.
            ConstantsValues.loginDialog = new LoginDialog(context, loginListener).show();
            dialog.dismiss();
        } else if(v.getId() == R.id.btn_confirm) {  //确认按钮
            final String username = usernameText.getText().toString();
            String oldpass = oldpassText.getText().toString();
            String newpass = newpassText.getText().toString();
            // Checks run in this order and only the first failure shows a toast. For example, an
            // empty old password together with a badly formed new password reports only the empty
            // old password.
            if(TextUtils.isEmpty(username)) {           //验证用户名非空
                Toast.makeText(context, context.getString(R.string.empty_username), Toast.LENGTH_SHORT).show();
            } else if(!Utils.isRightToUsername(username)) {     //验证用户名正确性
                Toast.makeText(context, context.getString(R.string.error_username), Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(oldpass)) {     //验证旧密码非空
                Toast.makeText(context, context.getString(R.string.empty_oldpass), Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(newpass)) {     //验证新密码非空
                Toast.makeText(context, context.getString(R.string.empty_newpass), Toast.LENGTH_SHORT).show();
            } else if(!Utils.isRightToPassword(oldpass)||!Utils.isRightToPassword(newpass)) { //验证密码正确性
                Toast.makeText(context, context.getString(R.string.error_userpass), Toast.LENGTH_SHORT).show();
            } else {                                    //发起修改密码请求
                // Every entry must be in the map before getSign runs, because the signature is
                // computed from this map and sent with it.
                Map<String, String> params = new HashMap<>();
                params.put("common", new Gson().toJson(CommonModel.getInstance()));
                params.put("username", username);
                // Both passwords are sent only as Utils.md5pass values, never as typed.
                params.put("userpass", Utils.md5pass(oldpass));
                params.put("newpass", Utils.md5pass(newpass));
                String sign = ParamsUtils.getSign(params);
                UserLoginServiceImpl.getInstance().changepass(new ProgressSubscriber<UserModel>(new SubscriberOnNextListener<UserModel>() {

                    @Override
                    public void onNext(UserModel userModel) {
                        // Runs with the UserModel emitted by the changepass request; username is
                        // final so this callback can use it.
                        ConstantsValues.userModel = userModel;

                        // Removes the locally saved entry for this username, passing "1", before
                        // the login dialog is shown again.
                        Utils.deleteUser(username, "1");
                        ConstantsValues.loginDialog = new LoginDialog(context, loginListener).show();
                        dialog.dismiss();
                    }
                }, context), params, sign);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields are read on every edit, so the icons and the button always reflect the
        // whole form.
        String username = usernameText.getText().toString();
        String oldpass = oldpassText.getText().toString();
        String newpass = newpassText.getText().toString();
        if(!TextUtils.isEmpty(username)) {
            usernameView.setImageResource(R.mipmap.icon_user_orange);
        } else {
            usernameView.setImageResource(R.mipmap.icon_user_gray);
        }
        if(!TextUtils.isEmpty(oldpass)) {
            oldpassView.setImageResource(R.mipmap.icon_password_orange);
        } else {
            oldpassView.setImageResource(R.mipmap.icon_password_gray);
        }
        if(!TextUtils.isEmpty(newpass)) {
            newpassView.setImageResource(R.mipmap.icon_password_orange);
        } else {
            newpassView.setImageResource(R.mipmap.icon_password_gray);
        }
        // Enabled only while all three fields are non-empty. For example, clearing just the new
        // password greys out and disables confirm again.
        if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(oldpass)&&!TextUtils.isEmpty(newpass)) {
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray));
            confirmButton.setEnabled(false);
        }
    }
}
