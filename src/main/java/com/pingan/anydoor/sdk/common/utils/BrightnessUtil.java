/*
 * Reads and changes screen brightness through the system settings provider and the current window.
 * Automatic mode is switched in system settings, which needs write-settings permission.
 * setBrightness changes only the given activity's window and leaves the system value alone.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

import com.pingan.anydoor.library.hflog.Logger;

/**
 * 屏幕亮度：系统自动亮度开关与当前窗口亮度（0-255）
 */
public class BrightnessUtil {

    private static final String TAG = "BrightnessUtil";

    public static boolean isAutoBrightness(ContentResolver resolver) {
        try {
            // A missing setting counts as manual mode.
            return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static int getScreenBrightness(Activity activity) {
        // Reads the system-wide value, 0 if unset, not the window value set by setBrightness.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static void startAutoBrightness(Activity activity) {
        setMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Activity activity) {
        setMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    private static void setMode(Activity activity, int mode) {
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException e) {
            // 没有 WRITE_SETTINGS 权限时只调整当前窗口
            Logger.e(TAG, e.toString());
        }
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps to 0-255 and scales to the window's 0-1 range: 128 gives about 0.502, 300 gives
        // 1.0, and -5 gives 0.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
