/*
 * Signs a player in with Google Sign-In and exchanges the resulting ID token for an SDK user on
 * the login server. initSDK builds a GoogleApiClient that asks for an ID token and email; with a
 * FragmentActivity the client follows that activity's lifecycle, otherwise the host must call
 * onStart and onStop. login opens the sign-in screen, and the host must forward onActivityResult.
 * A successful result sends the token to the server, stores the returned user in ConstantsValues,
 * saves the account locally and notifies the login listener.
 */
package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.remoteservice.IUser;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberOnNextListener;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:谷歌登录
 */

public class GoogleUser implements IUser, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    private Activity context;
    private GoogleApiClient mGoogleApiClient;
    private IInnotechSDKLoginListener loginListener;
    /**
     * True when the client is auto-managed; onStart and onStop then leave connecting to the
     * activity.
     */
    private boolean isAuto;

    public GoogleUser(Activity context) {
        this.context = context;
        initSDK();
    }

    public void initSDK() {
        // The ID token is requested for the server client id from resources, so the login server
        // receives a token issued for that client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        // enableAutoManage needs a FragmentActivity and routes unresolved connection failures to
        // onConnectionFailed; a plain Activity gets the failure listener directly and manual
        // connect calls.
        if (context instanceof FragmentActivity) {
            isAuto = true;
            builder.enableAutoManage((FragmentActivity) context, this);
        } else {
            isAuto = false;
            builder.addOnConnectionFailedListener(this);
        }
        mGoogleApiClient = builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    @Override
    public void login() {
        // The result comes back through the activity as RC_SIGN_IN and must be passed to
        // onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        context.startActivityForResult(signInIntent, SDKCode.RC_SIGN_IN);
    }


    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // After a suspension the client is reconnected straight away, in both the auto-managed and
        // the manual mode.
        mGoogleApiClient.connect();
    }

    public void onStart() {
        // Only the manual mode connects here; calling it with an auto-managed client does nothing.
        if (!isAuto) {
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        if (!isAuto) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        L.e("GoogleUser：onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Other request codes are ignored, so the activity can forward every result here as well
        // as to GooglePay.
        if (requestCode == SDKCode.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                final GoogleSignInAccount acct = result.getSignInAccount();
                final JsonObject idTokenJson = new JsonObject();
                // The token is wrapped as {"id_token": ...} and sent as the loginresult value; the
                // same JSON string is saved with the local account.
                idTokenJson.addProperty("id_token", acct.getIdToken());

                Map<String, String> params = new HashMap<>();
                params.put("common", new Gson().toJson(CommonModel.getInstance()));
                // The same value 2 is passed as the fourth AccountModel argument when the account
                // is saved.
                params.put("usertype", "2");
                params.put("loginresult", idTokenJson.toString());
                String sign = ParamsUtils.getSign(params);
                // Only onNext is handled here, so the listener is notified on a successful server
                // response and not by this code on a failed one.
                UserLoginServiceImpl.getInstance().login(new ProgressSubscriber<UserModel>(new SubscriberOnNextListener<UserModel>() {
                    @Override
                    public void onNext(UserModel userModel) {
                        ConstantsValues.userModel = userModel;
                        // The local record uses the Google account id and display name, no
                        // password value, and the current time in milliseconds.
                        Utils.saveOrUpdateUser(new AccountModel(acct.getId(), acct.getDisplayName(), null, 2, idTokenJson.toString(), 0, System.currentTimeMillis()));
                        if (loginListener != null) {
                            LoginResultModel model = new LoginResultModel(userModel);
                            loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.success_login), model);
                        }
                    }
                }, context), params, sign);
            } else {
                // A cancelled or failed sign-in is reported as ERROR without contacting the
                // server.
                if (loginListener != null) {
                    L.e("GoogleSignInResult is not success！");
                    loginListener.onLogin(SDKCode.ERROR, "谷歌登录失败！", null);
                }
            }
        }
    }

    public void setLoginListener(IInnotechSDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a listener a connection failure is only logged.
        if (loginListener == null) {
            L.e("未设置支付监听！");
            return;
        }
        if (!connectionResult.isSuccess()) {
            if (loginListener != null) {
                L.e("连接服务失败！");
                loginListener.onLogin(SDKCode.ERROR_LINSTENER, "连接服务失败！", null);
            }
        }
    }
}
