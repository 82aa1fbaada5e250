/*
 * Reads the pic and sendpic strings from an image upload reply body.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

public class GameImageUploadResponse extends BaseGameCenterResponse<GameImageUploadResponse.ResponseBody> {
    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String pic;
        private String sendpic;
    }

    GameImageUploadResponse() {

    }

    public String getPic() {
        return getBody().pic;
    }

    public String getSendpic() {
        return getBody().sendpic;
    }
    
    /**
     * fakeSuccess supplies an empty body, so getPic and getSendpic return null instead of
     * throwing; the code is then replaced with "1111", so isSuccess returns false.
     */
    public static GameImageUploadResponse initErrorResponse() {
        GameImageUploadResponse response = new GameImageUploadResponse();
        response.fakeSuccess(new ResponseBody());
        response.getHead().rspCode = "1111";
        return response;
    }
}
