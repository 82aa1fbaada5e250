package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * The response head of the game center APIs.
 */
public class GameResponseHead implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgVersion;

    /**
     * Success is the exact text "0000", per BaseGameCenterResponse.SUCCESS.
     */
    public String rspCode;

    public String rspDescription;

    public String reqAppId;

    public long reqTime;

    public String custString;

}
