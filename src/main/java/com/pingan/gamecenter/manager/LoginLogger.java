/*
 * Holds the public enabled flag that GameUserManager checks before sending login and logout log
 * requests. Its private methods repeat those two requests. logLogin sends the user's token and
 * name and lets LoginLogSaveCallback store the returned id, and logLogout sends that stored id
 * back.
 */
package com.pingan.gamecenter.manager;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.request.GameLoginLogRequest;
import com.pingan.gamecenter.request.GameUpdateLoginLogRequest;
import com.pingan.jkframe.request.RequestManager;

/**
 * 登录日志
 */
public final class LoginLogger {

    public static boolean enabled;

    private static void setEnabled(boolean enabled) {
        LoginLogger.enabled = enabled;
    }

    private static void logLogin() {
        // Each method checks the flag first, so nothing is sent while it is false, which is its
        // default.
        if (!enabled) {
            return;
        }
        if (GameUserManager.INSTANCE.isLogin()) {
            RequestManager.INSTANCE.startRequest(new LoginLogSaveCallback(), new GameLoginLogRequest(
                    GameCenterManager.appKey, GameUserManager.INSTANCE.getUser().getToken(),
                    GameCenterManager.packageName, GameUserManager.INSTANCE.getUser()
                            .getName()));
        }
    }

    private static void logLogout() {
        if (!enabled) {
            return;
        }
        if (GameUserManager.INSTANCE.isLogin()) {
            String loginId = SharedPreferencesManager.INSTANCE.getObject(
                    SharedPreferencesManager.SharedPreferencesObject.LOGLOGIN_ID, String.class);
            // No update is sent when no login id was stored.
            if (loginId != null) {
                RequestManager.INSTANCE.startRequest(new LoginLogUpdateCallback(), new GameUpdateLoginLogRequest(
                        GameCenterManager.appKey, GameUserManager.INSTANCE.getUser().getToken(),
                        Integer.valueOf(loginId).intValue()));
            }
        }
    }
}
