/*
 * Stand-in for the TalkingData SDK's application context holder
 * (com.tendcloud.tenddata.prefs.AppContextHolder), set by TCAgent.init.
 */
package com.tendcloud.tenddata.prefs;

import android.content.Context;

public class AppContextHolder {
    public static Context context;
}
