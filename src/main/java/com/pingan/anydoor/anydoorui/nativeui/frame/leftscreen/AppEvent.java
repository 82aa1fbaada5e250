/*
 * A typed bus message: the type picks the meaning, param carries its object, and the
 * three-argument constructor adds an int such as the download percent.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import com.pingan.anydoor.sdk.common.eventbus.BusEvent;

/**
 * Recommended-app events on the event bus: 1 download progress (AppInfo, percent as the int
 * param), 2 download done, 3 download failed (AppInfo), 4 and 9 progress hint (appId), 6 re-check
 * install state, 7 plugin row shown (Boolean), 10 app list reloaded, 12 host activity resumed.
 */
public class AppEvent extends BusEvent {

    public AppEvent(int type, Object param) {
        super(type, param);
    }

    public AppEvent(int type, Object param, int intParam) {
        super(type, param, intParam);
    }
}
