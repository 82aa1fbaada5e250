/*
 * Exposes the int loginLogId from the parsed body. GameUpdateLoginLogRequest also names this class
 * as its reply type.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * Reply to a login log: the id of the log.
 */
public class GameLoginLogResponse extends BaseGameCenterResponse<GameLoginLogResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private int loginLogId;
    }

    public int getLoginLogId() {
        return getBody().loginLogId;
    }
}
