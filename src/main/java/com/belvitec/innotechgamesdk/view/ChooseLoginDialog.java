/*
 * Offers the ways to log in: guest, account, Google and Facebook, plus an optional back button.
 * Guest login asks for confirmation, then registers a random username and password, saves the
 * account locally, reports success and starts AlarmService. Account and back replace this dialog
 * with LoginDialog or QuickLoginDialog through ConstantsValues.loginDialog. Google and Facebook
 * hand off to the SDK's user objects and close this dialog only when the result is a success. The
 * two static flags carry the back-button and guest-option visibility from one instance to the
 * next.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.InnotechSDK;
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
import com.belvitec.innotechgamesdk.util.DialogUtils;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/*
 * @name ChooseLoginDialog
 * @description   登录选择对话框
 */
public class ChooseLoginDialog implements View.OnClickListener {

    private Context context;        //上下文
    private View chooseLoginView;   //视图
    private Dialog dialog;          //对话框
    /**
     * Static, so a value set through setHasTourists on one instance is also read by init() of
     * every later instance, including those LoginDialog creates when going back.
     */
    private static boolean hasTourists;    //是否有游客账号

    private ImageView backView;         //返回按钮
    private TextView touristsView;      //游客登录
    private TextView accountView;       //账号登录
    private TextView facebookView;      //Facebook登录
    private TextView googleView;        //Google登录

    private IInnotechSDKLoginListener loginListener;
    /**
     * Static like hasTourists: a value set on one instance also decides the back button in dialogs
     * built later.
     */
    private static boolean showBack;    //是否显示返回按钮

    public ChooseLoginDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;

        init();
    }

    private void init() {
        chooseLoginView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_login, null);
        touristsView = (TextView) chooseLoginView.findViewById(R.id.tv_tourists);
        accountView = (TextView) chooseLoginView.findViewById(R.id.tv_account);
        googleView = (TextView) chooseLoginView.findViewById(R.id.tv_google);
        facebookView = (TextView) chooseLoginView.findViewById(R.id.tv_facebook);
        backView = (ImageView) chooseLoginView.findViewById(R.id.iv_back);

        touristsView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        googleView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // At construction time this applies the flags left by the last setter call; the setters
        // below update this instance afterwards.
        if(showBack) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
        if(hasTourists) {
            touristsView.setVisibility(View.GONE);
        } else {
            touristsView.setVisibility(View.VISIBLE);
        }

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(chooseLoginView);
        // Cannot be closed by the back key or an outside tap; only a navigation or a successful
        // login dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
    }

    /**
     * 显示登录选择对话框
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_tourists) {             //游客登录
            DialogUtils.showDialog(context, context.getString(R.string.Hint),
                    context.getString(R.string.msg_guest), context.getString(R.string.enter_game), context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // A new random username and six-digit password are made on each
                            // confirmation. They are captured by the callback so the values saved
                            // locally match the values registered.
                            final String username = generateUsername();
                            final String userpass = generateUserpass();
                            Map<String, String> params = new HashMap<>();
                            params.put("common", new Gson().toJson(CommonModel.getInstance()));
                            params.put("username", username);
                            params.put("userpass", Utils.md5pass(userpass));
                            // Guest registration sends usertype and visitor both as "1". The
                            // password is hashed for the request but kept as entered for the local
                            // record.
                            params.put("usertype", "1");
                            params.put("visitor", "1");
                            String sign = ParamsUtils.getSign(params);
                            UserLoginServiceImpl.getInstance().reg(new ProgressSubscriber<UserModel>(new SubscriberOnNextListener<UserModel>() {
                                @Override
                                public void onNext(UserModel userModel) {
                                    ConstantsValues.userModel = userModel;

                                    // The local record passes 1 in the sixth argument, while the
                                    // account login in LoginDialog passes 0, and it is stamped
                                    // with the current time in milliseconds.
                                    Utils.saveOrUpdateUser(new AccountModel(username, username, userpass, 1, null, 1, System.currentTimeMillis()));

                                    // A null listener is allowed; the account is still saved, the
                                    // service still started and the dialog still closed.
                                    if (loginListener != null) {
                                        LoginResultModel model = new LoginResultModel(userModel);
                                        loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.enter_game), model);
                                    }

                                    //启动定时器
                                    Intent intent = new Intent(context, AlarmService.class);
                                    // AlarmService is started after each successful login path in
                                    // these dialogs.
                                    context.startService(intent);

                                    dialog.dismiss();
                                }
                            }, context), params, sign);
                        }
                    }, false, false);

        } else if(v.getId() == R.id.tv_account) {       //账号登录
            ConstantsValues.loginDialog = new LoginDialog(context, loginListener).show();
            dialog.dismiss();
        } else if(v.getId() == R.id.tv_google) {        //Google登录
            // The wrapper is set before login() so the result comes back here. It passes every
            // code to the caller, but only SDKCode.SUCCESS starts the service and dismisses the
            // dialog; after a failure the dialog stays open for another choice.
            InnotechSDK.googleUser.setLoginListener(new IInnotechSDKLoginListener() {
                @Override
                public void onLogin(int code, String msg, LoginResultModel result) {
                    if (loginListener != null) {
                        loginListener.onLogin(code, msg, result);
                    }

                    if(code == SDKCode.SUCCESS) {
                        //启动定时器
                        Intent intent = new Intent(context, AlarmService.class);
                        context.startService(intent);

                        dialog.dismiss();
                    }
                }
            });
            InnotechSDK.googleUser.login();
        } else if(v.getId() == R.id.tv_facebook) {      //Facebook登录
            // Same wrapping as the Google branch: every result is forwarded, and only a success
            // closes the dialog.
            InnotechSDK.facebookUser.setLoginListener(new IInnotechSDKLoginListener() {
                @Override
                public void onLogin(int code, String msg, LoginResultModel result) {
                    if(loginListener != null) {
                        loginListener.onLogin(code, msg, result);
                    }

                    if(code == SDKCode.SUCCESS) {
                        Intent intent = new Intent(context, AlarmService.class);
                        context.startService(intent);

                        dialog.dismiss();
                    }
                }
            });
            InnotechSDK.facebookUser.login();
        } else if(v.getId() == R.id.iv_back) {          //返回按钮
            // Back leads to QuickLoginDialog, which takes over the global dialog reference before
            // this one is dismissed.
            ConstantsValues.loginDialog = new QuickLoginDialog(context, loginListener).show();
            dialog.dismiss();
        }
    }

    /**
     * 生成随机用户名
     */
    private String generateUsername() {
        // Gives "lc" plus seven digits: nextInt(9000000) returns 0 to 8999999, and adding 1000000
        // gives 1000000 to 9999999. For example, 0 becomes "lc1000000".
        StringBuffer sb = new StringBuffer("lc");
        sb.append(new SecureRandom().nextInt(9000000) + 1000000);
        return sb.toString();
    }

    /**
     * 生成随机密码（六位数字）
     */
    private String generateUserpass() {
        // nextInt(900000) returns 0 to 899999, so adding 100000 gives 100000 to 999999: always six
        // digits with no leading zero.
        int numcode = new SecureRandom().nextInt(900000) + 100000;
        return numcode + "";
    }

    /**
     * 是否显示返回按钮
     */
    public ChooseLoginDialog setShowBack(boolean showBack) {
        // Writes the static field, so later dialogs inherit the choice, and updates this
        // instance's back button straight away. It returns this so it can be chained before
        // show().
        this.showBack = showBack;
        if(showBack) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 是否有游客账号
     */
    public ChooseLoginDialog setHasTourists(boolean hasTourists) {
        // True hides the guest option. Because the field is static, every ChooseLoginDialog built
        // afterwards hides it too until this is called again with false.
        this.hasTourists = hasTourists;
        if(hasTourists) {
            touristsView.setVisibility(View.GONE);
        } else {
            touristsView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
