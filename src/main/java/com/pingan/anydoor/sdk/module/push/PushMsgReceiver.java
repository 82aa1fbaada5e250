/*
 * Receives a push broadcast, parses the JSON message it carries and, for messages of a given type,
 * opens the matching plugin or web page after a short delay. onReceive handles parsing and the
 * type check and schedules doPushAction on the main thread. That method hands off to openH5, which
 * tries a plugin looked up by id first and falls back to opening a URL.
 */
package com.pingan.anydoor.sdk.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

public class PushMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMsgReceiver";
	
	@Override
	public void onReceive(final Context context, Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("onReceive:").append(Process.myPid());
        try {
            // Without an SDK context the plugin managers cannot open anything, so the message is
            // dropped.
            if (PAAnydoorInternal.getInstance().getContext() == null) {
                return;
            }
            final String strMsgInfo = intent.getStringExtra(PushEntity.EXTRA_PUSH_MESSAGE_STRING);
            // If the extra is missing or the JSON is malformed, msgInfo or its fields may end up
            // null. The next lines would then throw, and the Throwable catch below handles that.
            final PushMsgInfo msgInfo = JsonUtil.jsonToObjectByClass(strMsgInfo, PushMsgInfo.class);

            StringBuilder msgBuider = new StringBuilder();
            msgBuider.append("msgInfo = ").append(msgInfo.toString());

            // Only adrType "0" leads to an action. Any other value, including a missing one, ends
            // here without effect.
            if(msgInfo.ex.adrType.equals("0")){
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs on the main looper 700 ms later. The plugin is opened on the UI thread,
                // after onReceive has already returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doPushAction(context, msgInfo);
                    }
                }, 700);
            }


        } catch (Throwable e) {
            StringBuilder exp= new StringBuilder();
            exp.append("处理push消息出错:").append(e.toString());
        }

    }

    /**
     * The context is passed in but not used. The whole action is opening the page or plugin.
     */
    public void doPushAction(Context context, PushMsgInfo msgInfo){

        openH5(msgInfo);
    }


    /**
     * Tries two routes in order. First, a registered plugin looked up by adrPid. Second, if there
     * is no id, the plugin is unknown or openPlugin returns false, a new PluginInfo is built
     * around adrUrl alone. If both are empty, nothing opens.
     */
    public void openH5(final PushMsgInfo msgInfo){
        String pluginId = msgInfo.ex.adrPid;
        String url = msgInfo.ex.adrUrl;

        if(!TextUtils.isEmpty(pluginId)){
            PluginInfo pluginInfo = ADPluginManager.getPluginById(pluginId);
            if(pluginInfo != null){
                if(ADOpenPluginManager.getInstance().openPlugin(pluginInfo)){
                    return;
                }
            }
        }

        if(!TextUtils.isEmpty(url)){
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setUrl(url);
            if(ADOpenPluginManager.getInstance().openPlugin(pluginInfo)){
                return;
            }
        }
    }
}
