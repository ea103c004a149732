/*
 * Shows the account login form, with navigation to registration, password change and back to the
 * login choice. A single text watcher keeps the icons and the login button state in line with both
 * fields. Login checks the input in a fixed order, sends a signed request with the hashed
 * password, and on success stores the user, saves the account locally, notifies the listener,
 * starts AlarmService and closes. Every navigation shows the next dialog, stores it in
 * ConstantsValues.loginDialog and then dismisses this one.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.service.AlarmService;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberOnNextListener;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/*
 * @name LoginDialog
 * @description   注册登录弹框
 */
public class LoginDialog implements View.OnClickListener, TextWatcher {

    private Context context;            //上下文
    private Dialog dialog;              //对话框
    private View loginView;             //视图

    private ImageView backView;         //返回按钮
    private ImageView usernameView;     //用户名图像
    private ImageView userpassView;     //密码图像
    private EditText usernameText;      //用户名文本框
    private EditText userpassText;      //密码文本框
    private TextView changePasswordView;//修改密码
    private Button regButton;           //注册按钮
    private Button loginButton;         //登录按钮

    /**
     * Handed to every dialog opened from here, so the caller's callback stays the same however the
     * user moves between screens.
     */
    private IInnotechSDKLoginListener loginListener;

    /**
     * Builds everything at once; callers must call show() to display it.
     */
    public LoginDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        loginView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        backView = (ImageView) loginView.findViewById(R.id.iv_back);
        usernameView = (ImageView) loginView.findViewById(R.id.iv_username);
        userpassView = (ImageView) loginView.findViewById(R.id.iv_userpass);
        usernameText = (EditText) loginView.findViewById(R.id.et_username);
        userpassText = (EditText) loginView.findViewById(R.id.et_userpass);
        changePasswordView = (TextView) loginView.findViewById(R.id.tv_change_password);
        regButton = (Button) loginView.findViewById(R.id.btn_reg);
        loginButton = (Button) loginView.findViewById(R.id.btn_login);

        backView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        regButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Both fields share this watcher, so one callback handles edits to either field.
        usernameText.addTextChangedListener(this);
        userpassText.addTextChangedListener(this);

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(loginView);
        dialog.setCancelable(false);
        // Not cancellable, so the form closes only through its own buttons or a successful login.
        dialog.setCanceledOnTouchOutside(false);


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics();
        dialogWindow.setAttributes(lp);
    }

    /**
     * 显示注册登录弹框
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {          //返回按钮
            // The new ChooseLoginDialog takes its back-button and guest-option visibility from the
            // static flags set last, because no setter is called here.
            ConstantsValues.loginDialog = new ChooseLoginDialog(context, loginListener).show();
            dialog.dismiss();
        } else if(v.getId() == R.id.btn_reg) {  //注册按钮
            ConstantsValues.loginDialog = new RegisterDialog(context, loginListener).show();
            dialog.dismiss();
        } else if(v.getId() == R.id.btn_login) {    //登录按钮
            final String username = usernameText.getText().toString();
            final String userpass = userpassText.getText().toString();
            // Checks run in this order and only the first failure is shown. For example, an empty
            // username hides any password problem.
            if(TextUtils.isEmpty(username)) {           //验证用户名非空
                Toast.makeText(context, context.getString(R.string.empty_username), Toast.LENGTH_SHORT).show();
            } else if(!Utils.isRightToUsername(username)) {     //验证用户名正确性
                Toast.makeText(context, context.getString(R.string.error_username), Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(userpass)) {          //验证密码非空
                Toast.makeText(context, context.getString(R.string.empty_userpass), Toast.LENGTH_SHORT).show();
            } else if(!Utils.isRightToPassword(userpass)) { //验证密码正确性
                Toast.makeText(context, context.getString(R.string.error_userpass), Toast.LENGTH_SHORT).show();
            } else {                                    //发起登录请求
                // All entries, including the empty loginresult, must be in the map before getSign,
                // because the signature covers the whole map.
                Map<String, String> params = new HashMap<>();
                params.put("common", new Gson().toJson(CommonModel.getInstance()));
                params.put("username", username);
                params.put("userpass", Utils.md5pass(userpass));
                params.put("usertype", "1");
                params.put("loginresult", "");
                String sign = ParamsUtils.getSign(params);
                // The request is sent with the signature computed above and reports back through
                // ProgressSubscriber, which is given the context.
                UserLoginServiceImpl.getInstance().login(new ProgressSubscriber<UserModel>(new SubscriberOnNextListener<UserModel>() {

                    @Override
                    public void onNext(UserModel userModel) {
                        ConstantsValues.userModel = userModel;

                        // Saves the username and the password exactly as typed, with 0 in the
                        // sixth argument where the guest path passes 1, and the current time.
                        Utils.saveOrUpdateUser(new AccountModel(username, username, userpass, 1, null, 0, System.currentTimeMillis()));

                        // A null listener skips only the callback; saving, starting the service
                        // and dismissing still happen.
                        if(loginListener != null) {
                            LoginResultModel model = new LoginResultModel(userModel);
                            loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.success_login), model);
                        }
                        //启动定时器
                        Intent intent = new Intent(context, AlarmService.class);
                        context.startService(intent);

                        dialog.dismiss();
                    }
                }, context), params, sign);
            }
        } else if(v.getId() == R.id.tv_change_password) {   //修改密码
            // ChangePasswordDialog returns to a fresh LoginDialog when it goes back or finishes,
            // so this instance is not reused.
            ConstantsValues.loginDialog = new ChangePasswordDialog(context, loginListener).show();
            dialog.dismiss();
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
        // Both fields are re-read on every edit, whichever one changed.
        String username = usernameText.getText().toString();
        String userpass = userpassText.getText().toString();
        if(!TextUtils.isEmpty(username)) {
            usernameView.setImageResource(R.mipmap.icon_user_orange);
        } else {
            usernameView.setImageResource(R.mipmap.icon_user_gray);
        }
        if(!TextUtils.isEmpty(userpass)) {
            userpassView.setImageResource(R.mipmap.icon_password_orange);
        } else {
            userpassView.setImageResource(R.mipmap.icon_password_gray);
        }
        // Login is enabled only while both fields are non-empty. For example, deleting the last
        // password character greys out and disables it.
        if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(userpass)) {
            loginButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green));
            loginButton.setEnabled(true);
        } else {
            loginButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray));
            loginButton.setEnabled(false);
        }
    }
}
