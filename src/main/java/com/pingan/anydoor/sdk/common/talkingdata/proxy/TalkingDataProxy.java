/*
 * Static front for one TalkingDataApi delegate. Every method forwards to the delegate and does
 * nothing while it is null, and getDeviceId then returns "".
 */
package com.pingan.anydoor.sdk.common.talkingdata.proxy;

import android.content.Context;

import com.pingan.anydoor.sdk.common.talkingdata.api.TalkingDataApi;

import java.util.Map;

public class TalkingDataProxy {

  private static TalkingDataApi delegate;

  /**
   * Replaces any earlier delegate. Passing null turns all forwarding off again.
   */
  public static void setDelegate(TalkingDataApi api){
    delegate = api;
  }

  public static void init(Context context, String appId, String channelId) {
    if (delegate != null) {
      delegate.init(context, appId, channelId);
    }
  }

  public static void trackEvent(Context context, String eventId, String label,
      Map<String, String> param) {
    if (delegate != null) {
      delegate.trackEvent(context, eventId, label, param);
    }
  }

  public static String getDeviceId(Context context) {
    String deviceId = "";
    if (delegate != null) {
      deviceId = delegate.getDeviceId(context);
    }
    return deviceId;
  }

  public static void setDebugMode(boolean enable){
    if (delegate != null) {
      delegate.setDebugMode(enable);
    }
  }

  public static void setUserProperty(String k, String v){
    if (delegate != null) {
      delegate.setUserProperty(k ,v);
    }
  }

}
