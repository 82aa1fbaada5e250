/*
 * Gives the host app login entry points. Each first checks that PAAnydoorInternal has a context;
 * without one it logs and returns false, null or nothing. Past that guard, every call hands off to
 * ADLoginManager or SHASignUtils. setLoginKey also asks ADOpenPluginManager to open a plugin after
 * login, passing the unhandled status. The host must therefore set the context before calling any
 * of these, or the calls have no effect.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.utils.SHASignUtils;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.IPAADLoginListener;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;

import java.util.HashMap;

/**
 * @Description: 任意门登陆
 */
public class PAAnydoorLogin {
    private static final String TAG = "PAAnydoorLogin";
    
    /** 默认未处理 */
    private static final int LOGIN_UNHANDLE = 0;
    
    /** 登录成功 */
    public static final int LOGIN_SUCCESS  = 1;
    /** 登录失败 */
    public static final int LOGIN_FAIL  = -1;

    /**
     * Private, so the holder's instance is the only one.
     */
    private PAAnydoorLogin() {
    }

    public static PAAnydoorLogin getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final PAAnydoorLogin INSTANCE = new PAAnydoorLogin();
    }

    /**
     * @Description: 设置登陆信息
     */
    public boolean setLoginInfo(LoginInfo loginInfo) {
        
        // The context doubles as the initialised flag. Without it, false is returned and
        // ADLoginManager is never touched.
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            Logger.i(TAG, "任意门没有初始化");
            return false;
        }
        
        // The result comes straight from ADLoginManager.
        return ADLoginManager.getInstance().setLoginInfo(loginInfo);
    }
    
    public boolean setLoginKey(String key) {
        
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            Logger.i(TAG, "任意门没有初始化");
            return false;
        }
        
        // The key is written to the log in full.
        Logger.i(TAG, "设置登录信息 setLoginKey : key = " + key);
        ADLoginManager.getInstance().saveLoginKey(key);
        
        // Runs only after the key has been saved. It passes the private unhandled value 0, not
        // LOGIN_SUCCESS or LOGIN_FAIL.
        ADOpenPluginManager.getInstance().openPluginAfterLogin(LOGIN_UNHANDLE);

        // Returns true whenever the context exists, whatever saving the key or opening the plugin
        // did.
        return true;
    }
    
    public void setIPAADLoginListener(IPAADLoginListener IPAADLoginListener) {
        
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            Logger.i(TAG, "任意门没有初始化");
            return;
        }
        
        Logger.i(TAG, "设置登录监听 setIPAADLoginListener ");
        // Assigns the manager's field directly, so a null listener is stored as is.
        ADLoginManager.getInstance().mIPAADLoginListener = IPAADLoginListener;
    }
    
    /** 清除登陆信息接口 */
    public boolean clearLoginInfo() {
        
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            Logger.i(TAG, "任意门没有初始化");
            return false;
        }
        
        Logger.i(TAG, "清除登录信息 clearLoginInfo ");
        return ADLoginManager.getInstance().clearLoginInfo();
    }

    /**
     * 获取SHA1算法后的accessToken和timestamp
     * @param ssoTicket 登录票据
     * @param key sha1签名参数
     * @return 获取SHA1算法后的accessToken和timestamp
     */
    public HashMap<String, String> getSSOSHA1(String ssoTicket, String key) {
        
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            Logger.i(TAG, "任意门没有初始化");
            // Returns null rather than an empty map when not initialised, so callers must check
            // before reading.
            return null;
        }
        
        // Signing is delegated with no check on ssoTicket or key here.
        return SHASignUtils.getSSOSHA1(ssoTicket, key);
    }

}
