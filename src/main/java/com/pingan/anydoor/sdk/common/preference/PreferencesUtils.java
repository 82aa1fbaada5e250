/*
 * Wraps Android SharedPreferences for the SDK across several private preference files. The typed
 * getters and setters use the default file, the login helpers use their own file, and the
 * share-data helpers use a file whose values are DES-encrypted and then Base64-encoded. Every
 * setter writes with a synchronous commit, and every method first checks for a null Context. The
 * share-data path creates a key from 24 random digits on first use and stores it in the same file
 * as the data, so clearing that file discards the key too. clearSharedPre resets a fixed set of
 * default-file entries to zero, empty or false.
 */
package com.pingan.anydoor.sdk.common.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.pingan.anydoor.library.hfendecrypt.DESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;

import java.security.SecureRandom;

/**
 * Each editor here is finished with commit(), which writes synchronously and returns whether the
 * write succeeded.
 */
@SuppressLint("CommitPrefEdits")
public class PreferencesUtils {
    private static final String TAG = "PreferencesUtils";

    /**
     * File names passed to getSharedPreferences; each file is opened with MODE_PRIVATE, so other
     * apps cannot read it.
     */
    public static final String PREFERENCE_CREDIT_INFO = "anyDoor_preferences_credit_info";

    public static final String PREFERENCE_LOGIN_NAME = "anyDoor_preferences_loginingo";

    public static final String PREFERENCE_NAME = "anyDoor_preferences";

    public static final String PREFERENCE_SHAREDATA_INFO = "anyDoor_preferences_sharedata_info";

    public static final String PREFERENCE_PUSH="anyDoor_preference_push";

    public static final String PREFERENCE_MESSAGE="anyDoor_preference_message";

    /**
     * 保存String型的数据
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putString(Context context, String key, String value) {
        // A null Context means nothing can be written, so the call reports false instead of
        // throwing.
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // The commit result is passed back so callers can detect a failed write.
        return editor.commit();
    }

    /**
     * 保存String型的数据
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putString(String perfercence, Context context,
            String key, String value) {
        if (context == null) {
            return false;
        }
        // Targets the named file, so values written here must be read back with the getString
        // overload that takes the same file name.
        SharedPreferences settings = context.getSharedPreferences(perfercence, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 获取指定Perference对应的key对应的String值
     *
     * @param perference
     * @param context
     * @param key
     * @return
     */
    public static String getString(String perference, Context context,
            String key) {
        // A null Context yields "" here, while a missing key yields null from the four-argument
        // overload, so callers must handle both.
        if (context == null) {
            return "";
        }
        return getString(perference, context, key, null);
    }

    /**
     * 获取默认的Perference对应的key对应的String值
     *
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        // Example: with a valid context and no entry for key this returns null, the default passed
        // on; with a null context it returns "".
        return getString(context, key, null);
    }

    /**
     * 获取默认的Perference对应的key对应的String值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // String.
        String value = settings.getString(key, defValue);
        return value;
    }

    /**
     * 获取指定Perference对应的key对应的String值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(String perference, Context context,
            String key, String defValue) {
        if (context == null) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(perference,
                Context.MODE_PRIVATE);
        String value = settings.getString(key, defValue);
        return value;
    }

    /**
     * 保存默认的Perference对应的key对应的int值
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean putInt(Context context, String key, int value) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * A missing key and a null Context both read as -1, so they cannot be told apart from a stored
     * -1.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    /**
     * Unlike the String getters, a null Context returns the caller's default rather than a fixed
     * "".
     */
    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        int value = settings.getInt(key, defValue);
        return value;
    }

    public static boolean putLong(Context context, String key, long value) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Defaults to -1, while clearSharedPre stores 0 for its time keys, so an entry that was reset
     * reads 0 and one never written reads -1.
     */
    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long lDefault) {
        if (context == null) {
            return lDefault;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        long value = settings.getLong(key, lDefault);
        return value;
    }

    public static boolean putFloat(Context context, String key, float value) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat(Context context, String key) {
        // The int -1 widens to the float default -1.0f.
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float lDefault) {
        if (context == null) {
            return lDefault;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        float value = settings.getFloat(key, lDefault);
        return value;
    }
    
    public static boolean putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    
    public static boolean getBoolean(Context context, String key) {
        // A missing key and a null Context both read as false.
        return getBoolean(context, key, false);
    }
    
    public static boolean getBoolean(Context context, String key,  boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        boolean value = settings.getBoolean(key, defValue);
        return value;
    }
    /**
     * 保存登录信息
     * 
     * @param context
     * @param loginInfo
     */
    public static void setLoginInfo(Context context, LoginInfo loginInfo) {
        // loginInfo must be non-null; its mamcID and key fields are stored under "mamcId" and
        // "key", the names getloginInfo reads back.
        if (context == null) {
            return;
        }
        SharedPreferences settings = context
                .getSharedPreferences(PREFERENCE_LOGIN_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("mamcId", loginInfo.mamcID);
        editor.putString("key", loginInfo.key);
        editor.commit();
    }

    /**
     * Removes every entry in the login file, so a later getloginInfo fills both fields with "".
     */
    public static void clearLoginInfo(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context
                .getSharedPreferences(PREFERENCE_LOGIN_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Always returns a new LoginInfo; with a valid context, entries that are absent read as "".
     */
    public static LoginInfo getloginInfo(Context context) {
        LoginInfo loginInfo = new LoginInfo();
        if (context != null) {
            SharedPreferences prefs = context
                    .getSharedPreferences(PREFERENCE_LOGIN_NAME,
                            Context.MODE_PRIVATE);
            String token = prefs.getString("mamc_sso_ticket", "");
            String mamcId = prefs.getString("mamcId", "");
            String key = prefs.getString("key", "");
            loginInfo.mamcID = mamcId;
            loginInfo.key = key;
        }
        return loginInfo;
    }
    
    /**
     * Every encrypt and decrypt call gets its key here, so losing the stored key makes earlier
     * share-data values unreadable.
     */
    public static String getEncryptkey(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCE_SHAREDATA_INFO, Context.MODE_PRIVATE);
        String encryptkey = prefs.getString("encryptkey", "");
        // A stored key is reused so that values written earlier decrypt with the same key.
        if (!TextUtils.isEmpty(encryptkey)) {
            return encryptkey;
        }
        // 生成24位随机数字作为密钥
        SecureRandom ident = new SecureRandom();
        // Each pass appends one value of Math.abs(...) % 10 to the string; for example, draws
        // giving 7, 2 and 9 start the key with "729", and the loop runs 24 times.
        for (int i = 0; i < 24; i++) {
            int num = Math.abs(ident.nextInt() + 1) % 10;
            encryptkey = encryptkey + num ;
        }
        // Saves the new key in the share-data file so the next call takes the early return above
        // instead of creating another key.
        setEncryptKey(PAAnydoorInternal.getInstance().getContext(), encryptkey);
        return encryptkey ;
    }
    
    
    /**
     * 保存共享数据的加密密钥
     * 
     * @param context
     * @param encryptkey
     */
    public static void setEncryptKey(Context context, String encryptkey) {
        // Overwrites any existing key, and values already encrypted under the old key will then
        // fail to decrypt in getShareData.
        if (context == null) {
            return;
        }
        SharedPreferences settings = context
                .getSharedPreferences(
                        PREFERENCE_SHAREDATA_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("encryptkey", encryptkey);
        editor.commit();
    }

 
    
    /**
     * The value is encrypted with the current key before it is stored; if encryption throws, "" is
     * stored instead.
     */
    public static void setShareData(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context
                .getSharedPreferences(
                        PREFERENCE_SHAREDATA_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, encryptString(value, getEncryptkey(context)));
        editor.commit();
    }
    

    
    /**
     * A missing key reads as "" and is passed to decryptString, which logs any decode or decrypt
     * exception and returns "".
     */
    public static String getShareData(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCE_SHAREDATA_INFO, Context.MODE_PRIVATE);
        // Fetching the key may create and save one if none exists yet.
        String encryptkey = getEncryptkey(context);
        String content = prefs.getString(key, "");
        return decryptString(content, encryptkey);
    }
    
    /**
     * Clearing this file also deletes the stored encryptkey, so the next setShareData or
     * getShareData creates a new key.
     */
    public static void clearShareData(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCE_SHAREDATA_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor defaultEditor = prefs.edit();
        if (defaultEditor != null) {
            defaultEditor.clear();
            defaultEditor.commit();
        }   
        prefs.edit().clear().commit();
    }

    /**
     * 加密字符串
     * 
     * @param content
     * @param key
     * @return
     */

    private static String encryptString(String content, String key) {
        // 加密混淆
        String result = "";
        try {
            // getBytes() uses the platform default charset on both content and key; a null content
            // throws inside the try, is logged, and the method returns "".
            byte[] encryptDataBytes = DESCoder.encode(content.getBytes(), key.getBytes());
            // Base64.DEFAULT inserts line breaks, which Base64.decode in decryptString accepts.
            result = new String(Base64.encode(encryptDataBytes, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * 解密字符串
     * 
     * @param encryptContent
     * @param key
     * @return
     */
    private static String decryptString(String encryptContent, String key) {
        // 加密混淆
        String result = "";
        try {
            // Reverses encryptString step by step: Base64-decode first, then DES-decode with the
            // same key bytes, then build a String in the default charset.
            byte[] encryptDataBytes = DESCoder.decode(Base64.decode(encryptContent, Base64.DEFAULT), key.getBytes());
            result = new String(encryptDataBytes);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Writes to the default file through the SDK-wide context. The keys are literals that must
     * equal the PreferenceConstant values ("initialConfig" is INITIAL_CONFIG), because renaming a
     * constant does not update them here.
     */
    public static void clearSharedPre() {
        // Time entries are set to 0, which getLong then returns instead of its -1 default.
        putLong(PAAnydoorInternal.getInstance().getContext(), "initialConfig", 0l);
        putLong(PAAnydoorInternal.getInstance().getContext(), "rymPluginRequestTime", 0l);
        putLong(PAAnydoorInternal.getInstance().getContext(), "appLastReqTime", 0l);
        putLong(PAAnydoorInternal.getInstance().getContext(), "messageRequestTime", 0l);
        putLong(PAAnydoorInternal.getInstance().getContext(), "toggleRequestTime", 0l);
        putString(PAAnydoorInternal.getInstance().getContext(), "plugin_talkingdata", "");
        putLong(PAAnydoorInternal.getInstance().getContext(), "buleMessageReqTime", 0l);
        putString(PAAnydoorInternal.getInstance().getContext(), "dataVersion", "");
        // The plugin data version resets to "0", while dataVersion above resets to "".
        putString(PAAnydoorInternal.getInstance().getContext(), "plugin_DataVersion", "0");
        putLong(PAAnydoorInternal.getInstance().getContext(), "rymBannerRequestTime", 0l);
        putLong(PAAnydoorInternal.getInstance().getContext(), "request_silent_download_config_time", 0l);
        putLong(PAAnydoorInternal.getInstance().getContext(), "infobar_talkingdata", 0l);
        // These two entries are written as booleans, so they must be read with getBoolean.
        putBoolean(PAAnydoorInternal.getInstance().getContext(), "requestPluginAdSuccessTime", false);
        putBoolean(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCaoSuccessTime", false);
        putLong(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCaoTime", 0l);
        putLong(PAAnydoorInternal.getInstance().getContext(), "requestPluginAdTime", 0l);
    }
}
