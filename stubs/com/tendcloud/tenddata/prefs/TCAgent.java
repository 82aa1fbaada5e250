/*
 * Stand-in for the TalkingData analytics agent (com.tendcloud.tenddata.prefs.TCAgent), with the
 * operations of the app's TalkingData interface. Nothing is sent anywhere: init starts a session
 * in the SDK's preference files (through PrefAccessor), events are written to the log, and the
 * device id is a random id kept in those files.
 */
package com.tendcloud.tenddata.prefs;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TCAgent {
    private static final String TAG = "TCAgent";
    private static final String DEVICE_ID_KEY = "TDRYMdevice_id";

    /** Test environment switch, set from the build environment. */
    public static boolean TEST_ON = false;

    private static boolean debugMode;
    private static final Map<String, String> userProperties = new HashMap<String, String>();

    public static void init(Context context, String appId, String channelId) {
        AppContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        long now = System.currentTimeMillis();
        if (PrefAccessor.getInitTime() == 0) {
            PrefAccessor.setInitTime(now);
        }
        PrefAccessor.setSessionId(UUID.randomUUID().toString());
        PrefAccessor.setStartTime(now);
    }

    public static void trackEvent(Context context, String eventId, String label, Map<String, String> params) {
        if (debugMode || TEST_ON) {
            Log.i(TAG, eventId + " / " + label + " " + params + " " + userProperties
                    + " session " + PrefAccessor.getSessionId() + " on " + PrefAccessor.getNetworkName());
        }
    }

    public static String getDeviceId(Context context) {
        String id = PrefUtil.getValue(context, "TDRYMpref_longtime", DEVICE_ID_KEY, (String) null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PrefUtil.putValue(context, "TDRYMpref_longtime", DEVICE_ID_KEY, id);
        }
        return id;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void setUserProperty(String key, String value) {
        userProperties.put(key, value);
    }
}
