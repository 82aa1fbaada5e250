/*
 * Unwraps the ad list through getBody().getData(); either getter returns null when the reply lacks
 * that level.
 */
package com.pingan.anydoor.hybird.model.pluginad;

import java.util.List;

/**
 * 服务端返回的列表: {"body":{"data":[...]}}
 */
public class PluginAdJsonContent {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private List<PluginAdInfo> data;

        public List<PluginAdInfo> getData() {
            return data;
        }
    }
}
