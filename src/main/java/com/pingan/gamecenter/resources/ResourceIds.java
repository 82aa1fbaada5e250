/*
 * Copies the app's generated R ids for the loading view into constants. Other gamecenter code then
 * refers to these constants rather than to R.
 */
package com.pingan.gamecenter.resources;

import com.pingan.jisu.gamehall.R;

/**
 * The GameWebView loading view's resources, from the app's generated R.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class LayoutIds {
        public static final int loading_layout = R.layout.loading_layout;
    }

    public static final class ViewIds {
        public static final int loading_anim = R.id.loading_anim;
        public static final int loading_text = R.id.loading_text;
    }
}
