/*
 * Holds the SDK's fixed settings next to process-wide mutable state that other classes read and
 * write directly. The final game id, platform and SDK version feed CommonModel.init. The non-final
 * statics are shared slots: for example, FacebookUser stores the backend user in userModel after a
 * successful Facebook login.
 */
package com.belvitec.innotechgamesdk.constants;

import android.app.Dialog;

import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;

public class ConstantsValues {
    public static final int GAMEID = 1006;
    public static final boolean IS_CP = true;
    public static final String PLATFORM = "google";
    public static final String PASSWORD_PRE = "PASSWORD_PRE_PLACEHOLDER";
    /**
     * Not final, so unlike the constants around it this can be switched at run time.
     */
    public static boolean IS_DEBUG = false;
    public static final String SDK_VERSION = "4.1.2";
    public static final String API_PATH_TEST = "http://sandboxapi.gamesdk.example/user/v1/";
    public static final String API_PATH = "https://api.gamesdk.example/user/v1/";

    public static final String Broadcast_Action = "com.belvitec.broadcast";
    /**
     * These statics have no synchronization and start as null or zero. They are shared by every
     * caller in the process, and the last assignment wins.
     */
    public static String cookie;
    public static int heartbeatsNumber = 0;
    public static UserModel userModel;
    public static ServerInfoModel serverInfoModel;
    public static Dialog loginDialog;
    /** Google Play 应用内购买的公钥 */
    public static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg1AQ/U2Tf4dzbx0GKSDKrQEvey5tOOANpYF28jEtMJMiUtGRa8PRbK8Jq0+zSDV4dqsjPECqjE835FKlyBdXNyUz9JVtAALxZohUt9dDExSUY3LBGT8vAEGn2GNXPXtuhwZxQv8cyMokgXXEhGDDKYoCG6Gu3aArn5us3YKwpiE4gVLorR6yTKMOyoUJMq6unWlzG4+Vj68OrUYgnHWES+A7u511qCNjVGzyIrAFZVaaZmL5vBdFPGh4qRynduEr7KG85DmRqv1/78znWFGkdB3JMndl1ZOZYPwlrm+FFqEsC7+mgixo3A6SFLOamv8X5t3N+cuOKCadTFP4jxOVCQIDAQAB";
}
