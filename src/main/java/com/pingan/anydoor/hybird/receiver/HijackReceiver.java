/*
 * Shows a long toast for every broadcast it gets and never reads the intent; which broadcasts
 * arrive depends on how it is registered.
 */
package com.pingan.anydoor.hybird.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 防劫持提示: 登录页面被切到后台时(RYM_INTENT_HIJACK广播), 提醒用户注意账户安全
 */
public class HijackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "登录页面已切换到后台运行，请注意账户安全", Toast.LENGTH_LONG).show();
    }
}
