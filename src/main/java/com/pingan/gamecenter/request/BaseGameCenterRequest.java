/*
 * Supplies the text parameters that every game center request sends: auth type, message version,
 * signature, request time, app id and custString. It routes the request to GameCenterTask and
 * names AesCipher as the response decrypter. Signing is declared as SHA1 with SIGN_KEY, and the
 * result is stored through setSignature, so sign stays null until that call.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.crypto.AesCipher;
import com.pingan.gamecenter.task.GameCenterTask;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.api.ResponseEncryptionAware;
import com.pingan.jkframe.request.RequestThread;

public abstract class BaseGameCenterRequest extends ApiRequest implements WithSignature, ResponseEncryptionAware {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final long serialVersionUID = 1L;

    @TextParam
    private String authType = "sha1";

    @TextParam
    private final String msgVersion = "1.0";

    @TextParam
    private String sign;

    @TextParam
    private final long reqTime;

    @TextParam
    private final String reqAppId = "YOUR_APP_ID";

    @TextParam
    private final String custString = null;

    public BaseGameCenterRequest() {
        // reqTime is fixed when the object is built, not when it is sent, so a request built early
        // carries the older time.
        this.reqTime = System.currentTimeMillis();
    }

    @Override
    public Class<? extends RequestThread> getRequestThreadClass() {
        return GameCenterTask.class;
    }

    @Override
    public String getResponseDecrypterName() {
        return AesCipher.CLASS_NAME;
    }

    @Override
    public Type getType() {
        return Type.SHA1;
    }

    @Override
    public void setSignature(String sign) {
        this.sign = sign;
    }

    @Override
    public String getSignKey() {
        return SIGN_KEY;
    }
}
