/*
 * Asks UIManager to switch the native UI to the screen named by param, then reports success or
 * failure to the callback, if one is given, with a message naming param; UIModule reaches it by
 * reflection.
 */
package com.pingan.anydoor.anydoorui;

import android.content.Context;

import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.route.IModuleCallback;

public class UIInterface {
    public static void goToSceen(String param, Context context, IModuleCallback callback){
        if(UIManager.getInstance().switchToScreen(param)) {
            if(callback != null) {
                callback.callback(true, "switch to " + param +" success");
            }
        } else {
            if(callback != null) {
                callback.callback(false, "switch to " + param +" failed");
            }
        }
    }
}
