/*
 * Wraps the Facebook SDK for login, account binding, link or photo sharing and app invites, and
 * sends each outcome to the listener the caller set. The constructor runs initSDK, which registers
 * the login, share and invite callbacks on one CallbackManager. The host Activity must pass its
 * results to onActivityResult for any of these callbacks to fire. A login result goes to
 * getLoginInfo, which fetches id, name and email from the Graph API and then either binds the
 * account or logs in to the backend, depending on isBind. Every callback checks its listener for
 * null and drops the result when none is set.
 */
package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.R;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.remoteservice.IUser;
import com.belvitec.innotechgamesdk.subscribers.NoProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.ImageFactory;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FacebookUser implements IUser {
    /**
     * Used for dialogs and resources and as the login host; held for the object's whole life.
     */
    private Activity context;
    /** 第三方的callback */
    private CallbackManager callbackManager;
    /**
     * Filled lazily by getLoginManager and then reused.
     */
    private LoginManager loginManager;
    /**
     * The share and invite dialogs are bound to context in initSDK and reused for every show call.
     */
    private ShareDialog shareDialog;
    private AppInviteDialog inviteDialog;
    /** 第三方的权限 */
    private List<String> permissions;
    /**
     * 自己的Callback
     */
    private IInnotechSDKListener shareListener;
    private IInnotechSDKListener inviteListener;
    private IInnotechSDKLoginListener loginListener;
    /**
     * Set only through bindFacebook; it has no separate setter.
     */
    private IInnotechSDKListener bindListener;
    /** 是否绑定账号？*/
    private boolean isBind;

    /**
     * Builds all Facebook objects at once, so the Activity passed here is the one that every later
     * dialog and login attaches to.
     */
    public FacebookUser(Activity context) {
        this.context = context;
        initSDK();
    }

    /**
     * Calling this again creates a fresh CallbackManager and fresh dialogs. onActivityResult then
     * forwards only to the newest manager.
     */
    public void initSDK() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        inviteDialog = new AppInviteDialog(context);

        getLoginManager().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The whole LoginResult is serialized with Gson so it can go to the backend as the
                // loginresult parameter and be stored in AccountModel.
                String loginResultJson = new Gson().toJson(loginResult);
                AccessToken accessToken = loginResult.getAccessToken();
                // getLoginInfo takes the token for the Graph call and the JSON to forward, and
                // decides between bind and login itself.
                getLoginInfo(accessToken,loginResultJson);
            }

            @Override
            public void onCancel() {
                // Cancel and error reach bindListener when the login was started by bindFacebook,
                // else loginListener.
                if (isBind) {
                    if (bindListener != null) {
                        bindListener.onResult(SDKCode.CANCEL, "bindFacebook cancel");
                    }
                } else if (loginListener != null) {
                    L.e("facebook取消登录！");
                    // A cancelled login reports CANCEL with a null result model, the same shape
                    // the failure paths use.
                    loginListener.onLogin(SDKCode.CANCEL, "login cancel", null);
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if (isBind) {
                    if (bindListener != null) {
                        bindListener.onResult(SDKCode.ERROR, "bindFacebook error");
                    }
                } else if (loginListener != null) {
                    L.e("facebook onError:" + exception.getMessage());
                    loginListener.onLogin(SDKCode.ERROR, "login error", null);
                }
            }
        });
        // 设置权限
        permissions = Arrays.asList("email", "public_profile", "user_friends");

        // Both share overloads show through this one dialog, so results from either reach
        // shareListener.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                L.e("shareDialog onSuccess");
                if (shareListener != null) {
                    shareListener.onResult(SDKCode.SUCCESS, "shareDialog success");
                }
            }

            @Override
            public void onCancel() {
                L.e("shareDialog onCancel");
                if (shareListener != null) {
                    shareListener.onResult(SDKCode.CANCEL, "shareDialog cancel");
                }
            }

            @Override
            public void onError(FacebookException exception) {
                L.e("shareDialog onError:" + exception.getMessage());
                if (shareListener != null) {
                    shareListener.onResult(SDKCode.ERROR, "shareDialog error");
                }
            }
        });

        // Invite outcomes map to SUCCESS, CANCEL or ERROR in the same way as sharing, and reach
        // only inviteListener.
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                L.e("inviteDialog onSuccess");
                if (inviteListener != null) {
                    inviteListener.onResult(SDKCode.SUCCESS, "inviteDialog success");
                }
            }

            @Override
            public void onCancel() {
                L.e("inviteDialog onCancel");
                if (inviteListener != null) {
                    inviteListener.onResult(SDKCode.CANCEL, "inviteDialog cancel");
                }
            }

            @Override
            public void onError(FacebookException exception) {
                L.e("inviteDialog onError:" + exception.getMessage());
                if (inviteListener != null) {
                    inviteListener.onResult(SDKCode.ERROR, "inviteDialog error");
                }
            }
        });
    }

    @Override
    public void login() {
        // This asks for email, public_profile and user_friends on every call. The result arrives
        // later through onActivityResult and the callback registered in initSDK. A plain login
        // ends any earlier bind, so its result logs in.
        isBind = false;
        getLoginManager().logInWithReadPermissions(context, permissions);
    }

    /**
     * Shows a confirmation dialog built from the Facebook SDK's own strings. Only the positive
     * button logs out, and that ends only the Facebook session; it does not touch
     * ConstantsValues.userModel or the stored accounts.
     */
    public void logout() {
        String logout = context.getResources().getString(R.string.com_facebook_loginview_log_out_action);
        String cancel = context.getResources().getString(R.string.com_facebook_loginview_cancel_action);
        String message;
        Profile profile = Profile.getCurrentProfile();
        // Falls back to the generic message when no profile is cached or the profile has no name.
        if (profile != null && profile.getName() != null) {
            message = String.format(context.getResources().getString(R.string.com_facebook_loginview_logged_in_as), profile.getName());
        } else {
            message = context.getResources().getString(R.string.com_facebook_loginview_logged_in_using_facebook);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(logout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getLoginManager().logOut();
                    }
                })
                .setNegativeButton(cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /** 获取Facebook登录结果信息 */
    public void getLoginInfo(AccessToken accessToken,final String loginResultJson){
        // This runs a Graph "me" request for the token. If the response object is null, the
        // bind or login listener gets ERROR.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    // Called once with the parsed user object, or with null when the request gave
                    // no user data.
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            // optString does not throw on a missing field, so id, name and email
                            // are read even when Facebook leaves one out, such as an email the
                            // user did not grant.
                            final String id = object.optString("id");
                            final String name = object.optString("name");
                            final String email = object.optString("email");
                            if(isBind){ // 绑定Facebook账号
                                // getSign is called only after every key is in the map, so the
                                // signature is computed from the complete set of parameters it is
                                // given.
                                Map<String, String> params = new HashMap<>();
                                params.put("common",new Gson().toJson(CommonModel.getInstance()));
                                ParamsUtils.setUserParams(params);
                                params.put("loginresult", loginResultJson);
                                String sign = ParamsUtils.getSign(params);
                                UserLoginServiceImpl.getInstance().bindFacebook(new NoProgressSubscriber<>(new SubscriberNextErrorListener<HttpResultModel>() {
                                    @Override
                                    public void onNext(HttpResultModel httpResultModel) {
                                        L.e("bindFacebook onNext");
                                        // Backend codes map to three listener outcomes: 200 to
                                        // SUCCESS, 10400 to INVALIDATE_TOKEN so the caller can log
                                        // in again, and anything else to ERROR.
                                        if (httpResultModel.code == SDKCode.SUCCESS) {
                                            if (bindListener != null) {
                                                L.e("bindFacebook success");
                                                bindListener.onResult(SDKCode.SUCCESS,"bindFacebook success");
                                            }
                                        } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {  //  重新登录
                                            if(bindListener != null){
                                                L.e("token invalidate");
                                                bindListener.onResult(SDKCode.INVALIDATE_TOKEN,"token invalidate");
                                            }
                                        } else {
                                            if (bindListener != null) {
                                                L.e("bindFacebook error");
                                                bindListener.onResult(SDKCode.ERROR,"bindFacebook error");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        if (bindListener != null) {
                                            L.e("bindFacebook onError");
                                            bindListener.onResult(SDKCode.ERROR,"bindFacebook error");
                                        }
                                    }
                                }, context), params, sign);

                            }else { // 登录到后台
                                Map<String, String> params = new HashMap<>();
                                // 主要参数
                                params.put("common", new Gson().toJson(CommonModel.getInstance()));
                                // usertype 3 marks a Facebook login, the same value stored in
                                // AccountModel below. Unlike the bind path, this one adds no user
                                // parameters from ParamsUtils.
                                params.put("usertype", "3");
                                params.put("loginresult", loginResultJson);
                                String sign = ParamsUtils.getSign(params);
                                UserLoginServiceImpl.getInstance().login(new NoProgressSubscriber<>(new SubscriberNextErrorListener<UserModel>() {
                                    @Override
                                    public void onNext(UserModel userModel) {
                                        // The backend user goes into the shared static before the
                                        // listener runs, so code that reacts to onLogin can
                                        // already read it.
                                        ConstantsValues.userModel = userModel;
                                        // 存入数据库
                                        Utils.saveOrUpdateUser(new AccountModel(id, name, null, 3, loginResultJson, 0, System.currentTimeMillis()));
                                        if (loginListener != null) {
                                            LoginResultModel loginResultModel = new LoginResultModel(userModel);
                                            // The success message comes from the SDK's own string
                                            // resources, while the failure paths pass fixed
                                            // literal text.
                                            loginListener.onLogin(SDKCode.SUCCESS, context.getString(com.belvitec.innotechgamesdk.R.string.success_login), loginResultModel);
                                        }
                                    }
                                    @Override
                                    public void onError() {
                                        if (loginListener != null) {
                                            L.e("请求后台登录接口失败！");
                                            loginListener.onLogin(SDKCode.ERROR, "facebook登录失败！", null);
                                        }
                                    }
                                }, context), params, sign);
                            }
                        } else if (isBind) {
                            if (bindListener != null) {
                                bindListener.onResult(SDKCode.ERROR, "bindFacebook error");
                            }
                        } else if (loginListener != null) {
                            loginListener.onLogin(SDKCode.ERROR, "facebook登录失败！", null);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the me request to the three fields read in the callback above.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // Runs asynchronously, so the callback fires later and reads isBind at that moment, not at
        // the time of this call.
        request.executeAsync();
    }

    /**
     * LoginManager.getInstance is a Facebook SDK singleton; caching it here only saves the lookup.
     */
    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    /**
     * Must be called from the host Activity's onActivityResult, or none of the login, share or
     * invite callbacks run. Every request code is forwarded, and the CallbackManager picks out the
     * ones that belong to Facebook.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("FacebookUser：onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces any earlier listener; whichever listener is set when the result arrives is the one
     * called.
     */
    public void setLoginListener(IInnotechSDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setShareListener(IInnotechSDKListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setInviteListener(IInnotechSDKListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    /**
     * Shows a link share only if the share dialog can show link content. Otherwise it returns
     * without a word and shareListener gets no call. Empty or null arguments are left out of the
     * content.
     */
    public void share(String title, String description, String contentUrl, String imageUrl) {
        //内容包括text、url、图片等
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(description)) {
                builder.setContentDescription(description);
            }
            if (!TextUtils.isEmpty(contentUrl)) {
                builder.setContentUrl(Uri.parse(contentUrl));
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                builder.setImageUrl(Uri.parse(imageUrl));
            }
            ShareLinkContent shareContent = builder.build();
            // The result comes back through the share callback registered in initSDK once
            // onActivityResult forwards it.
            shareDialog.show(shareContent);
        }
    }

    /**
     * Unlike the link overload, this one has no canShow check, and an empty path builds content
     * with no photo.
     */
    public void share(String sharePhotoPath, String contentUrl) {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        // 1.设置图片
        if (!TextUtils.isEmpty(sharePhotoPath)) {
            // ImageFactory turns the path into a Bitmap, which SharePhoto carries directly.
            Bitmap bitmap = ImageFactory.getBitmap(sharePhotoPath);
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            builder.addPhoto(photo);
        }
        // 2.设置Url
        if (!TextUtils.isEmpty(contentUrl)) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        SharePhotoContent content = builder.build();
        shareDialog.show(content);
    }

    public void invite(String appLinkUrl, String previewImageUrl) {
        // When the invite dialog cannot show, nothing happens and inviteListener is not called.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            inviteDialog.show(content);
        }
    }
    /** 绑定Facebook账号 */
    public void bindFacebook(IInnotechSDKListener bindListener) {
        // The flag is set after login(), which clears it for a plain login, and before the result
        // arrives, so the Graph callback takes the bind branch.
        this.bindListener = bindListener;
        login();
        isBind = true;
    }
}
