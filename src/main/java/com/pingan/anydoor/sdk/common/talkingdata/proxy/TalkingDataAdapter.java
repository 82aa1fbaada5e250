/*
 * Implements the analytics interface by forwarding each call unchanged to the matching static
 * TCAgent method. It adds no checks, threading or error handling of its own.
 */
package com.pingan.anydoor.sdk.common.talkingdata.proxy;

import android.content.Context;

import com.pingan.anydoor.sdk.common.talkingdata.api.TalkingDataApi;
import com.tendcloud.tenddata.prefs.TCAgent;

import java.util.Map;

/**
 * 统计接口在 TalkingData 统计 SDK（TCAgent）上的实现
 */
public class TalkingDataAdapter implements TalkingDataApi {

    @Override
    public void init(Context context, String appId, String channelId) {
        // All arguments, including nulls, go straight to TCAgent.
        TCAgent.init(context, appId, channelId);
    }

    @Override
    public void trackEvent(Context context, String eventId, String label, Map<String, String> param) {
        TCAgent.trackEvent(context, eventId, label, param);
    }

    @Override
    public String getDeviceId(Context context) {
        return TCAgent.getDeviceId(context);
    }

    @Override
    public void setDebugMode(boolean enable) {
        TCAgent.setDebugMode(enable);
    }

    @Override
    public void setUserProperty(String key, String value) {
        TCAgent.setUserProperty(key, value);
    }
}
