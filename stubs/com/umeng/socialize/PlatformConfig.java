/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig: keeps the app keys each
 * platform is configured with. The stand-in shares through the platform clients' own share
 * screens, which need no keys, so nothing else reads them.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", new String[] {appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq", new String[] {appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("sina", new String[] {appKey, appSecret, redirectUrl});
    }
}
