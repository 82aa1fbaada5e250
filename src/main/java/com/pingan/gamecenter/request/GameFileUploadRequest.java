/*
 * Sends the file string as a file parameter named "avatar" together with the token, on top of the
 * base signed game center fields. The reply is parsed as GameFileUploadResponse.
 */
package com.pingan.gamecenter.request;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.FileParam;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameFileUploadRequest extends BaseGameCenterRequest {

    
    private static final long serialVersionUID = 1L;

    @FileParam(name = "avatar")
    private String file;
    
    @TextParam
    private String token;

    GameFileUploadRequest() {

    }

    public GameFileUploadRequest(String token,String file) {
        this.token = token;
        this.file = file;
    }

    public String getImage() {
        return file;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameFileUploadResponse.class;
    }

    @Override
    public String toString() {
        // Only the file is printed; the token is left out of the text.
        return MoreObjects.toStringHelper(this).add("file", file).toString();
    }

}
