/*
 * Stand-in for the plug-in host's com.pingan.oneplug.anydoor.api.ITargetLoadedCallBack.
 */
package com.pingan.oneplug.anydoor.api;

public interface ITargetLoadedCallBack {
    void onTargetLoaded(String packageName);
}
