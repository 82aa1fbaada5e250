/*
 * Wakes the push service in other installed apps when this app does not ship the service itself.
 * It checks this package for the service component. If that component is absent, it finds other
 * packages whose receivers handle the push SHOW action and starts the service by class name in up
 * to three of them.
 */
package com.pingan.anydoor.sdk.module.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushUtil {
    public static void startPushSdks(Context context) {
        if (context == null) {
            return;
        }


        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        ServiceInfo serviceInfo = null;
        // getServiceInfo throws NameNotFoundException when this package does not declare the
        // service. serviceInfo then stays null, and that null is the case in which other apps get
        // started.
        try {
            serviceInfo = pm.getServiceInfo(new ComponentName(context, "com.mrocker.push.service.PushService"), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // This app runs its own push service, so there is no need to start one elsewhere.
        if (serviceInfo != null) {
            return;
        }

        Intent searchIntent = new Intent(
                "android.mpushservice.action.notification.SHOW");
        List<ResolveInfo> list = pm.queryBroadcastReceivers(searchIntent, 0);

        if (list == null || list.isEmpty()) {
            return;
        }

        // Starts the push service of at most three other installed apps
        Set<String> set = new HashSet<String>();
        String thisPackageName = context.getPackageName();
        // One package can list several matching receivers. The set makes sure each package is
        // tried only once.
        for (ResolveInfo resolveInfo : list) {
            if (resolveInfo == null || resolveInfo.activityInfo == null
                    || resolveInfo.activityInfo.packageName == null) {
                continue;
            }

            if (thisPackageName.equals(resolveInfo.activityInfo.packageName)) {
                continue;
            }

            if (set.add(resolveInfo.activityInfo.packageName)) {
                try {
                    Intent setPackageNameIntent = new Intent();
                    // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12 (HONEYCOMB_MR1), hence
                    // the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        setPackageNameIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    // Assumes the other package holds a service under the same class name. If it
                    // does not, or the start is refused, the Throwable is swallowed and the loop
                    // goes on.
                    setPackageNameIntent.setClassName(resolveInfo.activityInfo.packageName, "com.mrocker.push.service.PushService");
                    context.startService(setPackageNameIntent);
                } catch (Throwable t) {
                }

                // The count covers packages tried, whether or not the start worked. The loop stops
                // after the third distinct package, when the size reaches 3.
                if (set.size() > 2) {
                    break;
                }
            }
        }
    }
}
