package com.pingan.anydoor.sdk.common.talkingdata.proxy;

import android.content.Context;
import android.provider.Settings;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.api.TalkingDataApi;

import java.util.Map;

/**
 * 统计接口的实现。统计服务在这里不可用，事件只写入日志；设备号取 ANDROID_ID
 */
public class TalkingDataAdapter implements TalkingDataApi {

    private static final String TAG = "TalkingDataAdapter";
    private boolean debugMode;

    @Override
    public void init(Context context, String appId, String channelId) {
        Logger.d(TAG, "init channel=" + channelId);
    }

    @Override
    public void trackEvent(Context context, String eventId, String label, Map<String, String> param) {
        if (debugMode) {
            Logger.d(TAG, eventId + " / " + label + " " + param);
        }
    }

    @Override
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @Override
    public void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    @Override
    public void setUserProperty(String key, String value) {
        Logger.d(TAG, "userProperty " + key + "=" + value);
    }
}
