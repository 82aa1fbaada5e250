/*
 * Copies three IDs from the app's generated R into constants grouped the same way as R, so game
 * centre code refers to them through this one class; a rename in R has to be repeated here.
 */
package com.pingan.gamecenter;

import com.pingan.jisu.gamehall.R;

/**
 * The app's resources that game centre code names directly, from the generated R.
 */
public final class GameResourceIds {

    /**
     * No instances; only the nested constants are used.
     */
    private GameResourceIds() {
    }

    public static final class id {
        public static final int titlebar_view = R.id.titlebar_view;
    }

    public static final class layout {
        public static final int layout_notification = R.layout.layout_notification;
    }

    public static final class drawable {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }
}
