/*
 * Stand-in for the Alipay SDK's context holder (com.alipay.android.app.lib.a): the application
 * context the app hands it at start.
 */
package com.alipay.android.app.lib;

import android.content.Context;

public class a {
    public static Context a;
}
