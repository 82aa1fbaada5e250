/*
 * Stand-in for the partner share SDK's com.selrovel.sdk.openapi.SdkContext: the context of the
 * running application.
 */
package com.selrovel.sdk.openapi;

import android.app.ActivityThread;
import android.content.Context;

public class SdkContext {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
