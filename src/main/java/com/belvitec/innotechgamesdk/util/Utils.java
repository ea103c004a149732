/*
 * Static helpers that gather device facts for requests (app version, MAC, IPv4 address, IMEI,
 * operator, screen, time zone), check username and password formats, salt and hash passwords, and
 * keep local accounts in the AccountModel table. The version, MAC, IP and IMEI readers fall back
 * to "" when the value can't be read. No state is kept between calls.
 */
package com.belvitec.innotechgamesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.AccountModel;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通用工具类：设备信息、密码、账号校验、本地账号
 */
public class Utils {

    /** 用户名：字母开头，6-20位字母、数字或下划线 */
    private static final String USERNAME_PATTERN = "^[A-Za-z][A-Za-z0-9_]{5,19}$";
    /** 密码：6-16位字母或数字 */
    private static final String PASSWORD_PATTERN = "^[A-Za-z0-9]{6,16}$";

    public static String getCurrentDateString(String pattern) {
        // Locale.US keeps the digits and month names in ASCII English whatever the device
        // language; the time is in the device's default zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            // Takes the first interface, in enumeration order, that is not loopback and reports a
            // hardware address; for example, bytes 0A 1B give "0A:1B".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure is only logged through L, and the method then returns "".
            L.e("getMac: " + e);
        }
        return "";
    }

    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 addresses are skipped; the first match
                    // across all interfaces wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            L.e("getLocalIpAddress: " + e);
        }
        return "";
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) { // 无 READ_PHONE_STATE 权限
            return "";
        }
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator gives the MCC+MNC digits of the registered network, which can be
        // empty when the device is not registered.
        return tm == null ? "" : tm.getNetworkOperator();
    }

    /** 屏幕尺寸 宽*高 */
    public static String getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** 密码加盐后取 MD5 */
    public static String md5pass(String password) {
        // The salt from ConstantsValues.PASSWORD_PRE is put in front, so the same password always
        // hashes to the same 32 hex characters.
        return ParamsUtils.md5(ConstantsValues.PASSWORD_PRE + password);
    }

    public static boolean isRightToUsername(String username) {
        // matches requires the whole string to fit: "a12345" passes, "1abcde" fails on its first
        // character, and a 21-character name fails on length.
        return username.matches(USERNAME_PATTERN);
    }

    public static boolean isRightToPassword(String password) {
        return password.matches(PASSWORD_PATTERN);
    }

    /** 用户名唯一：已有同名账号时更新该行，否则新增 */
    public static void saveOrUpdateUser(AccountModel model) {
        List<AccountModel> list = AccountModel.find(AccountModel.class, "username = ?", model.getUsername());
        if (!list.isEmpty()) {
            // Reusing the found row's id makes save() overwrite that row instead of inserting a
            // second one. The match is by username only, whatever the usertype.
            model.setId(list.get(0).getId());
        }
        model.save();
    }

    public static void deleteUser(String username, String usertype) {
        // Both username and usertype must match, so the same name stored under another type is
        // kept.
        AccountModel.deleteAll(AccountModel.class, "username = ? and usertype = ?", username, usertype);
    }

    /** @param serviceName 服务类名（可为简单类名） */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            String className = info.service.getClassName();
            // The suffix check lets a simple name match: "PushService" matches "com.a.PushService"
            // but not "com.a.MyPushService".
            if (className.equals(serviceName) || className.endsWith("." + serviceName)) {
                return true;
            }
        }
        return false;
    }
}
