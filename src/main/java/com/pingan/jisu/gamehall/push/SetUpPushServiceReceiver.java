/*
 * Broadcast receiver with the public no-argument constructor the system needs to create it; its
 * onReceive takes no action for any broadcast.
 */
package com.pingan.jisu.gamehall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetUpPushServiceReceiver extends BroadcastReceiver {

    public SetUpPushServiceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
