/*
 * Shows short toasts and drops a repeat of the same text that comes within one second. Both the
 * public and the resource entry points lead into showToastIfNew, which reads and updates the
 * static lastMessage and lastShowTime shared by every caller.
 */
package com.pingan.jkframe.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public final class ToastUtil
{
	private static String lastMessage;
	private final static long minIntervalMs = 1000;
	/**
	 * Starts at -1, but the first toast still shows because lastMessage is null and equals fails.
	 */
	private static long lastShowTime = -1;

	/**
	 * 界面中弹出短提示信息
	 * 
	 * @param ctx
	 *            上下文
	 * @param textId
	 *            提示信息的资源id
	 */
	@SuppressWarnings("unused")
	private static void showStringResToast(Context ctx, int textId)
	{
		String msg = ctx.getString(textId);
		showToastIfNew(ctx, msg);
	}

	/**
	 * 界面中弹出短提示信息(字符串方式)
	 * 
	 * @param ctx
	 *            上下文
	 * @param message
	 *            待显示的信息
	 */
	public static void showToast(Context ctx, String message)
	{
		showToastIfNew(ctx, message);
	}

	/**
	 * Skips a toast whose text equals the previous one when it comes within 1000 ms. A different
	 * message always shows. The uptime clock is not affected by wall-clock changes.
	 */
	private static void showToastIfNew(Context ctx, String msg)
	{
		if (msg == null)
		{
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Example: "Saved" at uptime 5000 shows; the same text at 5600 is skipped since 600 <
		// 1000; at 6000 it shows again because 1000 is not below the interval.
		if (msg.equals(lastMessage)
				&& now - lastShowTime < minIntervalMs)
		{
			return;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		lastMessage = msg;

		// Skipped repeats do not update this time, so a steady stream of the same text still shows
		// about once per second.
		lastShowTime = now;
	}

	private ToastUtil()
	{
	}

	/**
	 * 界面中弹出短提示信息
	 * 
	 * @param ctx
	 *            上下文
	 * @param msgId
	 *            提示信息的资源id
	 */
	@SuppressWarnings("unused")
	private static void showResToast(Context ctx, int msgId)
	{
		String msg = ctx.getString(msgId);
		showToastIfNew(ctx, msg);
	}
}
