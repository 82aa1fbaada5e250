/*
 * Static helpers in three nested holders for screen width, notch detection and status bar layout;
 * each reads the Activity window or the Context resources at call time and keeps no state.
 * translucent lets content draw under the status bar, and getStatusBarHeight gives the height that
 * area takes.
 */
package com.pingan.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen, notch and status bar helpers for drawing under the status bar.
 */
public final class QMUIUtils {

    /**
     * No instances; callers use the nested classes' static methods.
     */
    private QMUIUtils() {
    }

    public static final class DisplayUtils {

        private DisplayUtils() {
        }

        public static int getScreenWidth(Context context) {
            // Uses the current display metrics, which follow orientation, so the value differs
            // between portrait and landscape.
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static final class NotchUtils {

        private NotchUtils() {
        }

        /**
         * True when the window reports a display cutout (API 28 and later).
         */
        public static boolean hasNotch(Activity activity) {
            // Below API 28 there is no cutout API, so the answer is false even on devices that
            // have a notch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return false;
            }
            // getRootWindowInsets is null until the decor view is attached to a window, so a call
            // before that, for example in onCreate, reports no notch.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
    }

    public static final class StatusBarUtils {

        private StatusBarUtils() {
        }

        /**
         * Lays the content out under a transparent status bar.
         */
        public static void translucent(Activity activity) {
            // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is off and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on, hence these two steps come before it.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets the content extend under the status bar while the bar stays
            // visible; LAYOUT_STABLE keeps the reported insets steady when system bars show or
            // hide.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        public static int getStatusBarHeight(Context context) {
            // Looks up the platform's status_bar_height dimension by name at run time; if the
            // platform has none, 0 is returned.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }
    }
}
