/*
 * Keeps the current user's login record in memory and in a private SharedPreferences file, and
 * drives what must happen on login and logout. setLoginInfo rejects failed or incomplete logins.
 * It caches an accepted record and persists it, with the ticket AES-encrypted, to both a session
 * store and a separate long-term store. It then starts a personal-center fetch, refreshes business
 * data and releases any plugin waiting on login. getLoginInfo lazily rebuilds the cached record
 * from the session store, and isLogin only checks that record for a ticket. The clear methods drop
 * the cache, wipe the session store, clear personal-center and business data and remove all
 * WebView cookies, but never touch the long-term store.
 */
package com.pingan.anydoor.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.EncryptPersonalCenterData;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.utils.NativePluginOpenUtil;

public class ADLoginManager {
    private static final String TAG = "ADLoginManager";

    public interface CheckLoginStatusCallBack {
        public void onSuccess(HFJsCallbackParam callbackParam, String data, String callbackKey);

        public void onFailure(String callbackKey);
    }

    private ADLoginManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM initializes SingletonHolder on the first
     * getInstance call, so creation is lazy and thread-safe without explicit locking.
     */
    private static class SingletonHolder {
        private final static ADLoginManager INSTANCE = new ADLoginManager();
    }

    public static ADLoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //用户信息
    private LoginInfo mLoginInfo;
    public IPAADLoginListener mIPAADLoginListener;

    /**
     * 供anydoor sdk内部使用
     */
    public boolean setLoginInfo(LoginInfo loginInfo) {
        // A null record returns false without notifying the plugin manager, unlike the rejected
        // case below.
        if (loginInfo == null) {
            Logger.i(TAG, "loginInfo == null");
            return false;
        }

        Logger.i(TAG, "setLoginInfo : " + loginInfo);

        // A login is accepted only if status is not LOGIN_FAIL and the ticket, key and mamcID are
        // all non-empty. Otherwise the waiting plugin is still told the status, but nothing is
        // cached or saved, so any earlier login stays in place.
        if (loginInfo.status == PAAnydoorLogin.LOGIN_FAIL || TextUtils.isEmpty(loginInfo.mamcSsoTicket) || TextUtils.isEmpty(loginInfo.key) || TextUtils.isEmpty(loginInfo.mamcID)) {
            ADOpenPluginManager.getInstance().openPluginAfterLogin(loginInfo.status);
            return false;
        }
        // Assigned under the instance lock so it pairs with the synchronized getLoginInfo and
        // isLogin.
        synchronized (this) {
            mLoginInfo = loginInfo;
        }
        // The cache is set before the personal-center request that follows, because that request
        // checks isLogin and reads the ticket through getLoginInfo; reversing the order would make
        // it see the old or empty record.
        saveLoginInfo(loginInfo);
        saveLongLoginInfo(loginInfo);

        //请求个人中心数据
        ADPersonalCenterManager.getInstance().requestPCenterInfo();
        ADCommonBusinessManager.getInstance().updateBizData(null);
        // Reached on both the accepted and the rejected path, always with the record's status, so
        // a plugin waiting on login is released either way.
        ADOpenPluginManager.getInstance().openPluginAfterLogin(loginInfo.status);
        return true;
    }


    /**
     * Without a context nothing is persisted and the record lives only in memory. apply writes
     * asynchronously, so a crash right after may lose the write.
     */
    private void saveLoginInfo(LoginInfo loginInfo) {

        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String mamcSsoTicket = loginInfo.mamcSsoTicket;
        // The ticket is only written, encrypted, when non-empty; setLoginInfo guarantees that, but
        // other callers would leave the key absent.
        if (!TextUtils.isEmpty(mamcSsoTicket)) {
            mamcSsoTicket = Tools.encryptAES(mamcSsoTicket);
            editor.putString("mamcSsoTicket", mamcSsoTicket);
        }
        editor.putString("mamcId", loginInfo.mamcID);
        editor.putString("key", loginInfo.key);
        // Stored so getLoginInfo can restore it; a missing value is read back as 1.
        editor.putInt("status", loginInfo.status);
        editor.apply();
    }

    /**
     * Same teardown as clearLoginInfo, but it does not stop on a null context and always returns
     * true. clearSPLoginInfo simply skips the store in that case, and cookie removal runs inside
     * the try, so a failure there is only logged.
     */
    public boolean clearLoginInfoExcludeMSGCenter() {
        synchronized (this) {
            mLoginInfo = null;
        }
        Context context = PAAnydoorInternal.getInstance().getContext();

        clearSPLoginInfo(context);
        ADPersonalCenterManager.getInstance().clearInfo();

        // Business data is cleared and the EVENT_CLEAR_COMBIZ event with "ALL" is posted only when
        // a context exists.
        if (PAAnydoorInternal.getInstance().getContext() != null) {
            ADCommonBusinessManager.getInstance().clearBizData();
            EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_CLEAR_COMBIZ, "ALL"));
        }
        NativePluginOpenUtil.closeIloan();


        // The sync manager is created and started before removal. From Lollipop on, the
        // asynchronous removeAllCookies is used with a null callback; older versions call
        // removeAllCookie. Any exception is only logged.
        try {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
        } catch (Exception e) {
            Logger.e("AD");
        }

        return true;

    }

    /**
     * Returns false and changes nothing when there is no context. Otherwise the whole teardown
     * runs while holding the instance lock, so a concurrent getLoginInfo blocks and cannot reload
     * the cache from preferences partway through.
     */
    public boolean clearLoginInfo() {
        synchronized (this) {
            Context context = PAAnydoorInternal.getInstance().getContext();
            if (context == null) {
                return false;
            }
            synchronized (this) {
                mLoginInfo = null;
            }
            clearSPLoginInfo(context);

            ADPersonalCenterManager.getInstance().clearInfo();


            if (PAAnydoorInternal.getInstance().getContext() != null) {
                ADCommonBusinessManager.getInstance().clearBizData();
                EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_CLEAR_COMBIZ, "ALL"));
            }
            NativePluginOpenUtil.closeIloan();


            try {
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().startSync();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().removeAllCookies(null);
                } else {
                    CookieManager.getInstance().removeAllCookie();
                }
            } catch (Exception e) {
                Logger.e(TAG, "e=" + e.toString());
            }

            Logger.i(TAG, "clearLoginInfo success");
        }

        return true;
    }


    /**
     * 清空登录信息
     */
    private void clearSPLoginInfo(Context context) {
        // editor.clear removes every key in the session file, including the loginKey written by
        // saveLoginKey; the long-term file is left as it is.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Never returns null. With an empty cache it creates a record and, if a context exists, fills
     * it from the session store, where missing keys give empty strings and status 1. With no
     * context the blank record is cached anyway and returned until setLoginInfo or a clear
     * replaces it.
     */
    public synchronized LoginInfo getLoginInfo() {
        if (mLoginInfo == null) {
            mLoginInfo = new LoginInfo();
            Context context = PAAnydoorInternal.getInstance().getContext();
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);

                String mamcSsoTicket = sharedPreferences.getString("mamcSsoTicket", "");
                mamcSsoTicket = Tools.decryptAES(mamcSsoTicket);
                mLoginInfo.mamcSsoTicket = mamcSsoTicket;
                String mamcId = sharedPreferences.getString("mamcId", "");
                mLoginInfo.mamcID = mamcId;
                String key = sharedPreferences.getString("key", "");
                mLoginInfo.key = key;
                mLoginInfo.status = sharedPreferences.getInt("status", 1);
            }
        }
        Logger.i(TAG, "获取登录信息");
        return mLoginInfo;
    }


    /**
     * Shares the session file, so either clear method also erases this key; without a context
     * nothing is saved.
     */
    public void saveLoginKey(String loginKey) {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return;
        }
        SharedPreferences sharedPreferences = PAAnydoorInternal.getInstance().getContext().getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginKey", loginKey);
        editor.apply();
    }

    /**
     * Returns an empty string when there is no context or nothing was ever saved.
     */
    public String getLoginKey() {
        String loginKey = "";
        if (PAAnydoorInternal.getInstance().getContext() != null) {
            SharedPreferences sharedPreferences = PAAnydoorInternal.getInstance().getContext().getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
            loginKey = sharedPreferences.getString("loginKey", "");
        }

        return loginKey;
    }

    /**
     * Uses its own file and key names and stores no status. The clear methods never touch this
     * file, so these values outlast a logout.
     */
    private void saveLongLoginInfo(LoginInfo loginInfo) {

        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("anyDoor_preferences_long_login", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String mamcSsoTicket = loginInfo.mamcSsoTicket;
            if (!TextUtils.isEmpty(mamcSsoTicket)) {
                mamcSsoTicket = Tools.encryptAES(mamcSsoTicket);
                editor.putString("long_login_ticket", mamcSsoTicket);
            }
            editor.putString("long_login_mamcid", loginInfo.mamcID);
            editor.putString("long_login_key", loginInfo.key);
            editor.apply();
        }
    }

    /**
     * Builds a fresh record on every call with no caching; status stays whatever the LoginInfo
     * constructor sets.
     */
    public LoginInfo getLongLoginInfo() {

        LoginInfo loginInfo = new LoginInfo();

        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("anyDoor_preferences_long_login", Context.MODE_PRIVATE);

            String mamcSsoTicket = sharedPreferences.getString("long_login_ticket", "");
            mamcSsoTicket = Tools.decryptAES(mamcSsoTicket);
            loginInfo.mamcSsoTicket = mamcSsoTicket;
            String mamcId = sharedPreferences.getString("long_login_mamcid", "");
            loginInfo.mamcID = mamcId;
            String key = sharedPreferences.getString("long_login_key", "");
            loginInfo.key = key;

        }

        return loginInfo;

    }

    /**
     * Parses str as an EncryptPersonalCenterData envelope and AES-decrypts its data field with
     * aesKey. A parse exception or null result yields an empty string.
     */
    private String decryptStr(String str, final String aesKey) {
        EncryptPersonalCenterData encryptPersonalCenterData = null;
        try {
            encryptPersonalCenterData = JsonUtil.jsonToObjectByClass(str, EncryptPersonalCenterData.class);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }

        if (null == encryptPersonalCenterData) {
            Logger.d(TAG, "null == encryptPersonalCenterData");
            return "";
        }

        String decXml = "";
        decXml = AESCoder.decrypt(encryptPersonalCenterData.data, aesKey);
        return decXml;
    }



    /**
     * Logged in means only that the cached or restored ticket is non-empty. Because getLoginInfo
     * may load from preferences, the first call can read disk.
     */
    public synchronized boolean isLogin() {
        return !TextUtils.isEmpty(getLoginInfo().mamcSsoTicket);
    }
}
