/*
 * Reads the upload reply's body, whose iconList maps each size to an icon.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Reply to an avatar upload: the user's icons by size.
 */
public class GameFileUploadResponse extends BaseGameCenterResponse<GameFileUploadResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private Map<String, String> iconList;
    }

    /**
     * Reads through getBody(). The map is returned as parsed, with no copy made here.
     */
    public Map<String, String> getIconList() {
        return getBody().iconList;
    }
}
