/*
 * Builds and signs request parameters. setUserParams adds the logged-in user's fields, getSign
 * hashes the sorted map, and md5 serves both the signature and Utils.md5pass. The signature covers
 * only what the map holds when getSign runs, so the user fields and every other parameter must be
 * put in first.
 */
package com.belvitec.innotechgamesdk.util;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数工具类
 */
public class ParamsUtils {

    /**
     * 请求签名：按参数名排序的 k=v 以 & 连接后取 MD5（小写十六进制），覆盖调用前已放入的全部参数
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys by case-sensitive String order. For example, {uid=7,
        // level=3} becomes "level=3&uid=7" before hashing.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString());
    }

    /**
     * 放入当前登录用户的 token、uid、username（未登录时不放）
     */
    public static void setUserParams(Map<String, String> params) {
        if (ConstantsValues.userModel != null) {
            params.put("token", ConstantsValues.userModel.getToken());
            params.put("uid", ConstantsValues.userModel.getUid() + "");
            params.put("username", ConstantsValues.userModel.getUsername());
        }
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff keeps negative bytes in 00-ff, so each byte gives two hex
                // digits and the result is 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
