/*
 * Asks for an SMS code for one phone number, sent under the parameter name "phoneNum" with the
 * base signed fields; the reply is GameSmsCodeResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameSmsCodeRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;
    @TextParam(name = "phoneNum")
    private String phoneNumber;

    GameSmsCodeRequest() {
    }

    public GameSmsCodeRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameSmsCodeResponse.class;
    }
}
