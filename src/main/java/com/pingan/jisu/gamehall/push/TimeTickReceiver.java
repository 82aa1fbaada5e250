/*
 * Receiver that PushService registers for the time-tick broadcast; it holds a fixed 1,800,000 ms
 * (30-minute) interval and a last tick time of -1, and its onReceive does nothing.
 */
package com.pingan.jisu.gamehall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeTickReceiver extends BroadcastReceiver {
    public final long intervalMillis;
    public long lastTickTime;

    public TimeTickReceiver() {
        intervalMillis = 30 * 60 * 1000;
        lastTickTime = -1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
