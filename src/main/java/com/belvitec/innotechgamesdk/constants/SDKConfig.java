/*
 * Public mutable static switches with no synchronization, so they must be written before
 * InnotechSDK.init reads them.
 */
package com.belvitec.innotechgamesdk.constants;

/**
 * 插件开关：InnotechMethod.setXOpen 设置，InnotechSDK.init 读取。默认全部开启。
 */
public class SDKConfig {
    public static boolean Google_SignIn_Open = true;
    public static boolean Google_Pay_Open = true;
    public static boolean Facebook_SignIn_Open = true;
}
