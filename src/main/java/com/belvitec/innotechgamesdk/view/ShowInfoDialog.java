/*
 * Shows a modal dialog that displays an account name and password, supplied through setUsername
 * and setUserpass after construction, and lets the user enter the game. The enter button closes
 * the dialog and reports success to the listener with the user already held in
 * ConstantsValues.userModel. It then starts AlarmService and saves the shown name and password as
 * a local AccountModel stamped with the current time. The setters therefore need to run before the
 * button is pressed, or the account is saved without them.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.service.AlarmService;

/**
 * 显示用户名和密码界面
 */
public class ShowInfoDialog implements View.OnClickListener{

    private Context context;
    private IInnotechSDKLoginListener loginListener;
    private Dialog dialog;
    private View infoView;
    private TextView usernameView;
    private TextView userpassView;
    private Button enterButton;
    /**
     * Kept alongside the labels so the enter click can save the same values.
     */
    private String username;
    private String userpass;

    public ShowInfoDialog (Context context, IInnotechSDKLoginListener loginListener){
        this.context=context;
        this.loginListener=loginListener;

        init();
    }

    /**
     * 初始化控件
     */
    private void init(){
        infoView = LayoutInflater.from(context).inflate(R.layout.dialog_showinfo, null);
        usernameView = (TextView) infoView.findViewById(R.id.tv_username);
        userpassView = (TextView) infoView.findViewById(R.id.tv_userpass);
        enterButton = (Button) infoView.findViewById(R.id.btn_enter_game);

        enterButton.setOnClickListener(this);

        /**
         * 将界面弹出在dialog中
         */
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(infoView);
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
    public void show(){
        dialog.show();
    }

    /**
     * 所有点击事件都在这里处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_enter_game){
            //需要直接进入游戏
            dialog.dismiss();
            // Relies on ConstantsValues.userModel having been set before this dialog is shown.
            LoginResultModel result = new LoginResultModel(ConstantsValues.userModel);
            loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.enter_game), result);
            //开启alarm服务
            Intent intent = new Intent(context, AlarmService.class);
            context.startService(intent);
            // Stamping the current time makes this account sort first in QuickLoginDialog's list.
            AccountModel model=new AccountModel(username,userpass,System.currentTimeMillis());
            model.save();
        }
    }

    /**
     * Stores the value for the later save and shows it on the label with an "Account：" prefix.
     */
    public void setUsername(String username) {
        this.username = username;
        if (usernameView != null) {
            usernameView.setText("Account：" + username);
        }
    }

    /**
     * Stores the value for the later save and shows it on the label with a "Password：" prefix.
     */
    public void setUserpass(String userpass) {
        this.userpass = userpass;
        if (userpassView != null) {
            userpassView.setText("Password：" + userpass);
        }
    }

}
