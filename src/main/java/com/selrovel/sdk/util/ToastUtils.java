/*
 * Shows short toasts from any thread by posting them to a handler bound to the main looper. Each
 * method applies the same guard: the context must be an Application or an Activity that is not
 * finishing, otherwise the request is silently dropped. The variants differ only in taking literal
 * text or a string resource id.
 */
package com.selrovel.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

final public class ToastUtils {
	/**
	 * Created at class load on the main Looper, so every posted Runnable runs on the UI thread
	 * whatever thread posted it.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static void postToast(final String text, final Context context) {
		// The finishing check happens at post time, not when the Runnable runs; other context
		// types such as a Service are ignored.
		if (((context instanceof Activity) && !((Activity) context)
				.isFinishing()) || (context instanceof Application)) {
			mainHandler.post(new Runnable() {
				public final void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static void postToastResId(final int resId, final Context context) {
		if (((context instanceof Activity) && !((Activity) context)
				.isFinishing()) || (context instanceof Application)) {
			mainHandler.post(new Runnable() {
				public final void run() {
					// An id that is not a string resource makes makeText throw
					// Resources.NotFoundException on the main thread.
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(final String text, final Context context) {
		if (((context instanceof Activity) && !((Activity) context)
				.isFinishing()) || (context instanceof Application)) {
			mainHandler.post(new Runnable() {
				public final void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static void showToastResId(final int resId, final Context context) {
		if (((context instanceof Activity) && !((Activity) context)
				.isFinishing()) || (context instanceof Application)) {
			mainHandler.post(new Runnable() {
				public final void run() {
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
