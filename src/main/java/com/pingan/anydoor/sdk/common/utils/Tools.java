/*
 * Static helpers used across the SDK: connectivity checks through ConnectivityManager, a same-day
 * test with Calendar, dip-to-pixel rounding, URL and Base64 encoding, and AES for ticket strings.
 * getLocalKey is the piece the others lean on: encryptAES and decryptAES pass it the name
 * "ticket", DBUtil passes "db", and it reads and stores each key through the context held by
 * PAAnydoorInternal.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Calendar;

/**
 * 通用工具：网络、时间、屏幕、编码
 */
public class Tools {

    /** 本机数据所用 AES key 保存的偏好文件 */
    private static final String LOCAL_KEY_PREFERENCE = "anyDoor_preferences_local_key";

    public static boolean isNetworkAvailable(Context context) {
        return HFDeviceUtils.isNetworkAvailable(context);
    }

    /**
     * WiFi 或 3G 及以上的移动网络
     */
    public static boolean isFastNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null context, a missing connectivity service or no active network all end here as
        // false.
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected type other than mobile, such as WiFi, counts as fast.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Only the five 2G-era subtypes listed are slow; every other subtype, unknown or newer
        // ones included, falls to default and counts as fast.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 时间戳（毫秒）是否在今天
     */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Year and day of year are compared in the default time zone, so 23:59 yesterday and 00:01
        // today give false though they are two minutes apart.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static int getScrenWidth(Context context) {
        return HFDeviceUtils.getScreenWidth(context);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5
        // gives 5 rather than the truncated 4.
        return (int) (dipValue * scale + 0.5f);
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String encryptAES(String content) {
        // Null and empty input come back as given, before any key is read or made.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        return AESCoder.encrypt(content, getLocalKey("ticket"));
    }

    public static String decryptAES(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        return AESCoder.decrypt(content, getLocalKey("ticket"));
    }

    /**
     * This install's AES key of the given name for data kept on the device: 16 characters made at
     * random on first use and kept in the app's private preferences, so no build of the app holds it.
     */
    public static synchronized String getLocalKey(String name) {
        // synchronized so two first calls cannot each create and store a different key for the
        // same name.
        Context context = PAAnydoorInternal.getInstance().getContext();
        String key = PreferencesUtils.getString(LOCAL_KEY_PREFERENCE, context, name, null);
        if (TextUtils.isEmpty(key)) {
            // 12 bytes are 96 bits, exactly sixteen 6-bit Base64 characters, with no padding since
            // 12 is a multiple of 3.
            byte[] random = new byte[12];
            new SecureRandom().nextBytes(random);
            key = Base64.encodeToString(random, Base64.NO_WRAP);
            // Kept under its name, so later calls and later runs get the same key back.
            PreferencesUtils.putString(LOCAL_KEY_PREFERENCE, context, name, key);
        }
        return key;
    }

    public static String base64Encode(String content) {
        if (content == null) {
            return null;
        }
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
