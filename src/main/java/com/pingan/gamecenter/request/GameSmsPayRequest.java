/*
 * SMS payment request that sends pay code, mobile, amount and token as text parameters over the
 * base signed fields. It can be built in one step, or through the no-arg constructor and the
 * setters. The reply is parsed as GameSmsPayResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameSmsPayRequest extends BaseGameCenterRequest {
    public static final String MOBILE = "SMS_MOBILE";
    public static final String TELECOM = "SMS_TELECOM";
    public static final String UNICOM = "SMS_UNICOM";

    private static final long serialVersionUID = 1L;

    @TextParam
    private String payCode;

    @TextParam
    private String mobile;

    @TextParam
    private long amount;

    @TextParam
    private String token;

    /**
     * The setters must run before sending; otherwise the strings stay null and amount stays 0.
     */
    public GameSmsPayRequest() {
        // Fields set later through the setters.
    }

    public GameSmsPayRequest(String payCode, String mobile, long amount, String token) {
        this.payCode = payCode;
        this.mobile = mobile;
        this.amount = amount;
        this.token = token;
    }

    public long getAmount() {
        return amount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPayCode() {
        return payCode;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameSmsPayResponse.class;
    }

    public String getToken() {
        return token;
    }

    /**
     * Any long is accepted as is, including 0.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
