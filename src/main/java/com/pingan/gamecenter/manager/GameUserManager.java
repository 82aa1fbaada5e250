/*
 * Holds the logged-in game user in a field backed by the GAME_USER preference, loading it lazily
 * on first read. login stores the user and, when LoginLogger.enabled is set, sends a login-log
 * request whose callback stores the returned log id. logout sends that stored id in an update
 * request, then clears the user and notifies the single registered logout listener. Icon-list
 * changes are written back through the same save path.
 */
package com.pingan.gamecenter.manager;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.request.GameLoginLogRequest;
import com.pingan.gamecenter.request.GameUpdateLoginLogRequest;
import com.pingan.jkframe.request.RequestManager;

import java.util.Map;

public enum GameUserManager {
    INSTANCE;

    /**
     * 当前登录用户
     */
    private GameUser gameUser;

    /**
     * Only one listener is held, so setting another replaces it.
     */
    private LogoutListener onLogoutListener;

    public final void clearUserIcon() {
        gameUser.clearIconList();
        saveUser(gameUser);
    }

    /**
     * 获得GameUser
     * 
     * @return
     */
    public final GameUser getUser() {

        if (gameUser == null) {
            gameUser = SharedPreferencesManager.INSTANCE.getObject(
                    SharedPreferencesManager.SharedPreferencesObject.GAME_USER, GameUser.class);
        }

        return gameUser;
    }

    public final boolean isLogin() {

        return getUser() != null;
    }

    /**
     * 登陆，持久化
     * 
     * @param gameUser
     */
    public final void login(GameUser gameUser) {
        TalkingDataTracker.onEvent("登录", null);
        saveUser(gameUser);
        // 记录登录日志
        if (LoginLogger.enabled && isLogin()) {
            // This runs after saveUser, so the token and name sent come from the user just stored.
            RequestManager.INSTANCE.startRequest(new LoginLogSaveCallback(), new GameLoginLogRequest(
                    GameCenterManager.appKey, getUser().getToken(),
                    GameCenterManager.packageName, getUser().getName()));
        }
    }

    /**
     * 登出，反持久化
     */
    public final void logout() {
        TalkingDataTracker.onEvent("注销", null);
        // 更新登录日志
        if (LoginLogger.enabled && isLogin()) {
            String loginId = SharedPreferencesManager.INSTANCE.getObject(
                    SharedPreferencesManager.SharedPreferencesObject.LOGLOGIN_ID, String.class);
            if (loginId != null) {
                RequestManager.INSTANCE.startRequest(new LoginLogUpdateCallback(), new GameUpdateLoginLogRequest(
                        GameCenterManager.appKey, getUser().getToken(),
                        Integer.valueOf(loginId).intValue()));
            }
        }
        // The user is removed only after the update request has been built, because that request
        // needs the user's token.
        removeUser();
        if (onLogoutListener != null) {
            onLogoutListener.onLogout();
        }
    }

    public final void setOnLogoutListener(LogoutListener listener) {
        this.onLogoutListener = listener;
    }

    /**
     * 更新用户图标列表
     * 
     * @param iconMap
     */
    public final void updateUserIconList(Map<String, String> iconMap) {
        // This reads the field directly rather than through getUser, so a stored user that has not
        // been loaded yet is left unchanged.
        if (gameUser != null) {
            gameUser.setIconList(iconMap);
            saveUser(gameUser);
        }
    }

    /**
     * 移除用户
     */
    private void removeUser() {
        gameUser = null;
        SharedPreferencesManager.INSTANCE.clear(SharedPreferencesManager.SharedPreferencesObject.GAME_USER);
    }

    /**
     * 持久化用户
     * 
     * @param gameUser
     */
    private void saveUser(GameUser gameUser) {
        this.gameUser = gameUser;
        SharedPreferencesManager.INSTANCE.saveObject(SharedPreferencesManager.SharedPreferencesObject.GAME_USER,
                gameUser);
    }

    /**
     * 注销监听
     * 
     */
    public interface LogoutListener {
        void onLogout();
    }
}
