/*
 * Sends the file string as a file parameter named "integralwallImg", with the token and an int id,
 * on top of the base signed game center fields. The reply is parsed as GameIntegralWallResponse.
 */
package com.pingan.gamecenter.request;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.FileParam;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameIntegralWallRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @FileParam(name = "integralwallImg")
    private String file;
    
    @TextParam
    private String token;

    @TextParam
    private int id;
    
    GameIntegralWallRequest() {

    }

    public GameIntegralWallRequest(int id, String file,String token) {
        this.id = id;
        this.file = file;
        this.token = token;
    }

    public String getImage() {
        return file;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameIntegralWallResponse.class;
    }

    @Override
    public String toString() {
        // Only the file is printed; the id and token are left out of the text.
        return MoreObjects.toStringHelper(this).add("file", file).toString();
    }

}
