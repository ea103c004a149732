/*
 * Shows a modal registration dialog where the user types a name and password to create a
 * name-password account. The constructor inflates the layout and wires the listeners.
 * afterTextChanged recolors the icons and enables confirm only while both fields are non-empty. On
 * confirm the input is checked in order, and a signed request goes to UserLoginServiceImpl.reg.
 * Success stores the user in ConstantsValues.userModel, saves the account locally, notifies the
 * listener, starts AlarmService and closes the dialog; back returns to LoginDialog.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

/**
 * 注册界面
 */
public class RegisterDialog implements View.OnClickListener,TextWatcher {

    private Context context;
    private IInnotechSDKLoginListener loginListener;
    private Dialog dialog;
    private View registerView;
    private ImageView usernameView;
    private ImageView userpassView;
    private EditText usernameText;
    private EditText userpassText;
    private ImageView backView;
    private Button confirmButton;

    public RegisterDialog(Context context, IInnotechSDKLoginListener loginListener){
        this.context=context;
        this.loginListener=loginListener;

        init();
    }

    /**
     * 初始化控件
     */
    private void init(){
        registerView = LayoutInflater.from(context).inflate(R.layout.dialog_register, null);
        usernameView = (ImageView) registerView.findViewById(R.id.iv_username);
        userpassView = (ImageView) registerView.findViewById(R.id.iv_userpass);
        usernameText = (EditText) registerView.findViewById(R.id.et_username);
        userpassText = (EditText) registerView.findViewById(R.id.et_userpass);
        backView = (ImageView) registerView.findViewById(R.id.iv_back);
        confirmButton = (Button) registerView.findViewById(R.id.btn_confirm);

        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // One watcher serves both fields, so an edit in either field re-evaluates both icons and
        // the button.
        usernameText.addTextChangedListener(this);
        userpassText.addTextChangedListener(this);

        /**
         * 将界面弹出在dialog中
         */
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(registerView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Back and outside touches cannot close the dialog; it leaves only through the back icon
        // or a successful registration.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        dialogWindow.setAttributes(lp);
    }

    /**
     * 弹出界面
     */
    public Dialog show(){
        dialog.show();
        return dialog;
    }

    /**
     * 所有点击事件都在这里处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_back){
            // The new LoginDialog is shown and stored in ConstantsValues.loginDialog before this
            // dialog is dismissed.
            ConstantsValues.loginDialog=new LoginDialog(context,loginListener).show();
            dialog.dismiss();
        }else if(v.getId()==R.id.btn_confirm){
            final String username=usernameText.getText().toString();
            final String userpass=userpassText.getText().toString();

            // 判断用户名和密码的合法性
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(context, context.getString(R.string.empty_username), Toast.LENGTH_SHORT).show();
            } else if (!Utils.isRightToUsername(username)) {
                Toast.makeText(context, context.getString(R.string.error_username), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(userpass)) {
                Toast.makeText(context, context.getString(R.string.empty_userpass), Toast.LENGTH_SHORT).show();
            } else if (!Utils.isRightToPassword(userpass)) {
                Toast.makeText(context, context.getString(R.string.error_userpass), Toast.LENGTH_SHORT).show();
            }else{
                Map<String, String> params = new HashMap<>();
                String commonJsonString = new Gson().toJson(CommonModel.getInstance());
                params.put("common", commonJsonString);
                params.put("username", username);
                // Only the request carries the hashed password; the plain text stays in userpass
                // for the local save below.
                params.put("userpass", Utils.md5pass(userpass));
                params.put("usertype","1");
                params.put("visitor","0");
                // The sign covers the finished map, so every parameter must be put before this
                // call.
                String sign = ParamsUtils.getSign(params);
                UserLoginServiceImpl.getInstance().reg(new ProgressSubscriber<UserModel>(
                        new SubscriberOnNextListener<UserModel>() {
                            @Override
                            public void onNext(UserModel userModel) {
                                //加载到静态变量
                                ConstantsValues.userModel=userModel;
                                //保存账号或者更新登录时间
                                Utils.saveOrUpdateUser(new AccountModel(username,username,userpass,1,
                                        null,0,System.currentTimeMillis()));
                                if (loginListener != null) {
                                    LoginResultModel result = new LoginResultModel(userModel);
                                    loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.enter_game), result);
                                }
                                //开启alarm服务
                                Intent intent = new Intent(context, AlarmService.class);
                                context.startService(intent);
                                dialog.dismiss();
                            }
                        }, context),
                        params, sign);
            }
        }
    }

    /**
     * Left empty; all the work happens in afterTextChanged, which reads both fields itself.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 设置按钮和图标颜色变化
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields rather than s, because s is only the field that just changed.
        String usernameStr = usernameText.getText().toString();
        String passwordStr = userpassText.getText().toString();
        if (!TextUtils.isEmpty(usernameStr)) {
            usernameView.setImageResource(R.mipmap.icon_user_orange);
        } else {
            usernameView.setImageResource(R.mipmap.icon_user_gray);
        }
        if (!TextUtils.isEmpty(passwordStr)) {
            userpassView.setImageResource(R.mipmap.icon_password_orange);
        } else {
            userpassView.setImageResource(R.mipmap.icon_password_gray);
        }
        // Enabling the button needs only two non-empty fields; the format rules are still checked
        // when confirm is clicked.
        if (!TextUtils.isEmpty(usernameStr) && !TextUtils.isEmpty(passwordStr)){
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray));
            confirmButton.setEnabled(false);
        }
    }

}
