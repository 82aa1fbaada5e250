/*
 * Handles two broadcasts for step counting. After boot it schedules StepService to start every two
 * minutes unless the stored stepFlag is something other than 1. On the LoginApp action it syncs
 * yesterday's steps when their sync flag reads "false"; null or any other value skips the sync.
 */
package com.pingan.jisu.gamehall.step;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pingan.jkframe.step.StepDataHelper;
import com.pingan.jkframe.util.DeviceUtil;

public class StepBroadcastReceiver extends BroadcastReceiver {
    public StepBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // 开机启动计步服务
            AlarmManager aManger = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent_alarm = new Intent(context,
                    StepService.class);
            PendingIntent pendingIntent = PendingIntent.getService(
                    context, 0, intent_alarm,
                    0);
            SharedPreferences sp = context.getSharedPreferences(
                    "step_temp_data", 0);
            // A missing stepFlag reads as 1, so the alarm is set by default; any other stored
            // value leaves it off.
            if (sp.getInt("stepFlag", 1) == 1) {
                // RTC_WAKEUP fires from now and wakes the device every 120,000 ms, and each firing
                // calls startService, which brings StepService back if it had been killed.
                aManger.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis(), 2 * 60 * 1000,
                        pendingIntent);
            }
        }

        if (intent.getAction().equals("LoginApp")) {
            String str = StepDataHelper.getSyncFlag(context, DeviceUtil.getYesterday());
            if ("false".equals(str)) {
                StepDataHelper.syncSteps(context, DeviceUtil.getYesterday());
            }
        }
    }
}
