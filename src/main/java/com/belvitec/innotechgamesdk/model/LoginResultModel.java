/*
 * Gives the game only the uid, token, username and email of a wrapped UserModel. If it was
 * constructed with null, every getter throws NullPointerException.
 */
package com.belvitec.innotechgamesdk.model;

/**
 * 返回给游戏的登录结果
 */
public class LoginResultModel {
    private UserModel userModel;

    public LoginResultModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public String getUid() {
        return userModel.getUid();
    }

    public String getToken() {
        return userModel.getToken();
    }

    public String getUsername() {
        return userModel.getUsername();
    }

    public String getEmail() {
        return userModel.getEmail();
    }
}
