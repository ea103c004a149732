/*
 * Third-party login plugin contract with a single login entry point.
 */
package com.belvitec.innotechgamesdk.remoteservice;

/**
 * 第三方登录插件
 */
public interface IUser {
    void login();
}
