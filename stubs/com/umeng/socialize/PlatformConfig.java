/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig: the app keys each platform
 * is configured with. The stand-in shares through the platform clients' own share screens, which
 * need no keys, so none is kept.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
