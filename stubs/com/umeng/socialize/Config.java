/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.Config: the two switches the app sets at
 * start. DEBUG turns on the stand-in's log lines (SocializeLog).
 */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;

    public static boolean isJumptoAppStore = false;
}
