/*
 * Stand-in for the partner native plugins (the PAX plugin, the loan plugin), whose code is not part
 * of this program: opening one is logged and reports nothing opened; closing does nothing.
 */
package com.pingan.anydoor.sdk.module.plugin.utils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

/**
 * Static entry points that take a PluginInfo to open or take nothing to close; the class keeps no
 * state.
 */
public class NativePluginOpenUtil {

    /**
     * Tag passed to Logger.i.
     */
    private static final String TAG = "NativePluginOpenUtil";

    public static void openPAX(PluginInfo plugin) {
        // A null plugin logs null instead of throwing, because pluginUid is read only from a
        // non-null plugin.
        Logger.i(TAG, "native plugin not available: " + (plugin == null ? null : plugin.pluginUid));
    }

    public static void closeIloan() {
    }
}
