/*
 * Builds framework broadcast action names by adding a fixed prefix to a short name;
 * APP_EXIT_BROADCAST is the broadcast prefix followed by BROADCAST_APP_EXIT. The protected
 * constructor and broadcastName let subclasses declare further names the same way.
 */
package com.pingan.jkframe;

/**
 * JKFrame发布的广播消息列表
 *
 */
public abstract class BroadcastActions {
    private static final String BROADCAST_PREFIX = "com.pingan.jinke.frame.intent.broadcast.";
    private static final String ACTION_PREFIX = "com.pingan.jinke.frame.intent.action.";

    private static String actionName(String action) {
        return ACTION_PREFIX + action;
    }

    protected static String broadcastName(String intent) {
        return BROADCAST_PREFIX + intent;
    }

    protected BroadcastActions() {
    }
    public static final String APP_EXIT_BROADCAST = broadcastName("BROADCAST_APP_EXIT");
}
