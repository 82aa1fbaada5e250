/*
 * Same shape as the ad list reply; a missing body or data gives null from the getters, not an
 * empty list.
 */
package com.pingan.anydoor.hybird.model.pluginad;

import java.util.List;

/**
 * 服务端返回的列表: {"body":{"data":[...]}}
 */
public class TuchaoInfoJsonContent {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private List<TuchaoInfo> data;

        public List<TuchaoInfo> getData() {
            return data;
        }
    }
}
