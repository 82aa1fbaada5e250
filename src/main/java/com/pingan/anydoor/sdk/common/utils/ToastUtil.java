/*
 * Shows toasts from any thread by posting them to the main looper; the short form takes its
 * context from PAAnydoorInternal.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * 在主线程弹出提示
 */
public class ToastUtil {

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(CharSequence text) {
        show(PAAnydoorInternal.getInstance().getContext(), text, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        // With no context the toast is dropped silently and nothing is queued.
        if (context == null) {
            return;
        }
        // Posting lets background threads call this; the toast appears after the call returns,
        // once the main thread runs the Runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
