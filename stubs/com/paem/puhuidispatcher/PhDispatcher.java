/*
 * Stand-in for the loan plug-in dispatcher (com.paem.puhuidispatcher.PhDispatcher). The loan
 * plug-ins it starts are not part of this build, so accept() refuses every plug-in id with an
 * IllegalStateException (the H5 bridge answers the page with its error code).
 */
package com.paem.puhuidispatcher;

import android.content.Context;

import com.iloan.pluginHelpler.SendInfoToH5Listener;

public class PhDispatcher {
    private static final PhDispatcher INSTANCE = new PhDispatcher();

    public static PhDispatcher getInstances() {
        return INSTANCE;
    }

    public void accept(Context context, String pluginId, SendInfoToH5Listener listener) {
        throw new IllegalStateException("no loan plug-in installed for " + pluginId);
    }
}
