/*
 * Turns a generic GameLoginRequest into the concrete login request for its login type and runs it
 * through GameCenterTask. The getRequest override does the conversion, so
 * GameCenterTask.runRequest signs and executes the converted request rather than the one given to
 * the constructor. For WAN_LI_TONG the password is AES-encrypted with the client's shared key and
 * Base64-encoded, while every other type sends the password and image id as given. App key, user
 * id and channel id are read from GameCenterManager at the moment of conversion.
 */
package com.pingan.gamecenter.task;

import android.os.Handler;

import com.pingan.gamecenter.crypto.AesCipher;
import com.pingan.gamecenter.crypto.Base64;
import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.request.BaseGameCenterRequest;
import com.pingan.gamecenter.request.GameLoginRequest;
import com.pingan.gamecenter.request.GameWanLiTongLogin2Request;
import com.pingan.gamecenter.request.GameYiZhangTongLoginRequest;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.util.Utf8Util;

public class GameLoginTask extends GameCenterTask {

    /**
     * Built once per task from ApiServiceClientManager.AES_KEY and reused for every conversion.
     */
    private AesCipher encryptor;

    public GameLoginTask(Handler dispatcher, Request request) {
        super(dispatcher, request);
        encryptor = new AesCipher(ApiServiceClientManager.AES_KEY);
    }

    /**
     * Performs the same conversion as getRequest, reading the original request through
     * super.getRequest().
     */
    private BaseGameCenterRequest buildLoginRequest() {
        GameLoginRequest loginRequest = (GameLoginRequest) super.getRequest();
        LoginService.Type type = loginRequest.getType();
        String userName = loginRequest.getUserName();
        String password = loginRequest.getPassword();
        String validateCode = loginRequest.getValidateCode();
        String encryptedPassword = null;
        // A null password stays null; otherwise its UTF-8 bytes are encrypted and then
        // Base64-encoded into text.
        if (type == LoginService.Type.WAN_LI_TONG) {
            if (password != null) {
                byte[] rawPassword = Utf8Util.toUtf8Bytes(password);
                byte[] encryptPassword = encryptor.encrypt(rawPassword);
                encryptedPassword = Base64.encodeToString(encryptPassword);
            }
            return new GameWanLiTongLogin2Request(userName, encryptedPassword, validateCode,
                    loginRequest.getCookies(),
                    GameCenterManager.appKey,
                    GameCenterManager.userId,
                    GameCenterManager.getChannelId());
        } else {
            // Any type other than WAN_LI_TONG, including null, lands here with the plain password
            // and the image id in place of cookies.
            return new GameYiZhangTongLoginRequest(userName, password, validateCode,
                    loginRequest.getImageId(),
                    GameCenterManager.appKey,
                    GameCenterManager.userId,
                    GameCenterManager.getChannelId());
        }
    }

    /**
     * Each call builds a new request object, so signing only counts on the instance the caller
     * keeps. GameCenterTask.runRequest calls this once and uses that same reference for both
     * signing and execution. super.getRequest() must hold a GameLoginRequest or the cast throws.
     */
    @Override
    protected final Request getRequest() {
    	GameLoginRequest loginRequest = (GameLoginRequest) super.getRequest();
        LoginService.Type type = loginRequest.getType();
        String userName = loginRequest.getUserName();
        String password = loginRequest.getPassword();
        String validateCode = loginRequest.getValidateCode();
        String encryptedPassword = null;
        // Cookies from the original request are forwarded only on this branch.
        if (type == LoginService.Type.WAN_LI_TONG) {
            if (password != null) {
                byte[] rawPassword = Utf8Util.toUtf8Bytes(password);
                byte[] encryptPassword = encryptor.encrypt(rawPassword);
                encryptedPassword = Base64.encodeToString(encryptPassword);
            }
            return new GameWanLiTongLogin2Request(userName, encryptedPassword, validateCode,
                    loginRequest.getCookies(),
                    GameCenterManager.appKey,
                    GameCenterManager.userId,
                    GameCenterManager.getChannelId());
        } else {
            return new GameYiZhangTongLoginRequest(userName, password, validateCode,
                    loginRequest.getImageId(),
                    GameCenterManager.appKey,
                    GameCenterManager.userId,
                    GameCenterManager.getChannelId());
        }
    }

}
