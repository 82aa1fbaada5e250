/*
 * Signs a login ticket with HMAC-SHA1 over the ticket followed by the current time in
 * milliseconds. It returns the signature together with the exact timestamp and ticket used, so the
 * signature can be recomputed.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.text.TextUtils;

import com.pingan.anydoor.library.hfendecrypt.SHACoder;

import java.util.HashMap;

/**
 * 登录票据签名：HMAC-SHA1(票据 + 时间戳)，以登录 key 为密钥
 */
public class SHASignUtils {

    /**
     * @return SHA1Value、timestamp、ssoTicket；票据或 key 为空时返回 null
     */
    public static HashMap<String, String> getSSOSHA1(String ssoTicket, String key) {
        if (TextUtils.isEmpty(ssoTicket) || TextUtils.isEmpty(key)) {
            return null;
        }
        // The same timestamp string is both signed and returned; for example, ticket abc at 12345
        // signs abc12345.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SHA1Value", SHACoder.encodeHmacSHA1toString(ssoTicket + timestamp, key));
        map.put("timestamp", timestamp);
        map.put("ssoTicket", ssoTicket);
        return map;
    }
}
