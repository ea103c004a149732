/*
 * Result codes passed to SDK listeners and compared with backend response codes, plus two request
 * codes.
 */
package com.belvitec.innotechgamesdk.constants;

/**
 * FacebookUser matches a backend code of 200 against SUCCESS and 10400 against INVALIDATE_TOKEN,
 * and turns any other backend code into ERROR.
 */
public class SDKCode {
    /** ok */
    public static final int SUCCESS = 200;
    /** 未知错误 */
    public static final int ERROR = 400000;
    /** 初始化失败*/
    public static final int ERROR_INIT = 400001;
    /** 购买失败*/
    public static final int ERROR_PURCHASE = 400002;
    /** 注册监听事件出错 */
    public static final int ERROR_LINSTENER = 400003;
    /** 用户主动取消          */
    public static final int CANCEL = 400004;
    /** 登录凭证已过期 */
    public static final int INVALIDATE_TOKEN = 10400;

    /** Google Plus */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_REQUEST = 10001;
}
