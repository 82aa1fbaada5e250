/*
 * The analytics calls the SDK makes, kept separate from any concrete statistics SDK;
 * TalkingDataAdapter is one implementation.
 */
package com.pingan.anydoor.sdk.common.talkingdata.api;

import android.content.Context;

import java.util.Map;

/**
 * 统计 SDK 的接口，由 TalkingDataProxy 转发
 */
public interface TalkingDataApi {
    void init(Context context, String appId, String channelId);

    void trackEvent(Context context, String eventId, String label, Map<String, String> param);

    String getDeviceId(Context context);

    void setDebugMode(boolean enable);

    void setUserProperty(String key, String value);
}
