/*
 * Snapshot of package name, version, phone identifiers and channel id, taken once when built from
 * an Activity. The public fields are not refreshed afterwards, and any value that cannot be read
 * stays null or 0.
 */
package com.pingan.gamecenter.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.pingan.gamecenter.GameCenterManager;

import java.io.Serializable;

/**
 * The app and device facts that the pages read through PAG_JS.getDeviceInfo, as JSON.
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String versionName;

    public int versionCode;

    public String packageName;

    public String imei;

    public String imsi;

    public String channelId;

    public DeviceInfo(Activity activity) {
        packageName = activity.getPackageName();
        // If the package lookup fails, versionName stays null and versionCode stays 0, and
        // construction goes on.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A SecurityException, thrown when phone state may not be read, leaves the identifiers not
        // yet read as null; if getDeviceId succeeds and getSubscriberId throws, imei is kept and
        // imsi stays null.
        try {
            imei = tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            // phone state is not readable here
        }
        // Read at construction time, so a later change to the channel id does not show in this
        // object.
        channelId = GameCenterManager.getChannelId();
    }
}
