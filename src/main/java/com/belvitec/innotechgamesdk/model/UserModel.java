/*
 * User data from a server response. There are no setters, so reflection such as Gson fills the
 * fields. getOrder_repair returns the stored list itself, not a copy, and returns null when
 * nothing filled it.
 */
package com.belvitec.innotechgamesdk.model;

import java.util.ArrayList;

/**
 * 服务器返回的用户信息
 */
public class UserModel {
    private String uid;
    private String token;
    private String username;
    private String email;
    /** 需要补发的订单号 */
    private ArrayList<String> order_repair;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<String> getOrder_repair() {
        return order_repair;
    }
}
