package com.pingan.jkframe.stat;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计行为分发器.
 *
 */
public final class StatDispatcher {
	
	/**
	 * 上报事件时使用的统计分组名。
	 */
	private static final String PLATFORM_NAME = "youxi";
	
	/**
	 * 注册所有支持的平台。
	 */
	public static void register() {
		// Each call appends again, so calling it twice sends every report to the tracker twice.
		// Until it is called, every method here does nothing.
		listeners.add(BaiduStatTracker.getInstance());
	}

	private final static List<StatTracker> listeners = new ArrayList<StatTracker>();
	
	
	/**
	 * 事件统计
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param eventId
	 *            事件名称
	 */
	private static void reportEvent(Context ctx, String eventId) {
		
		sendEvent(ctx, eventId);
		
	}
	
	public static void sendEvent(Context ctx, String eventId) {
		// call stat service
		for (StatTracker listener : listeners) {
			// The fixed "youxi" goes in the second argument and eventId in the third.
			// BaiduStatTracker sends the second as the Baidu event id and the third as its label.
			listener.onEventWithLabel(ctx,PLATFORM_NAME, eventId);
		}
	}

	/**
	 * <p>
	 * 开始计时界面显示时长。
	 * </p>
	 * 
	 * @param ctx
	 *            Activity上下文对象
	 * @param pageName
	 *            界面名称
	 */
	public static void onPageStart(Activity ctx, String pageName) {
		// call stat service
		for (StatTracker listener : listeners) {
			// Pair with onPageEnd under the same pageName so the page's display time can be
			// measured.
			listener.onPageStart(ctx, pageName);
		}
	}

	/**
	 * <p>
	 * 结束计时界面显示时长。
	 * </p>
	 * 
	 * @param ctx
	 *            Activity上下文对象
	 * @param pageName
	 *            界面名称
	 */
	public static void onPageEnd(Activity ctx, String pageName) {
		// call stat service
		for (StatTracker listener : listeners) {
			listener.onPageEnd(ctx, pageName);
		}
	}

	private static void onResume(Activity activity) {
		// activity.onResume
		for (StatTracker listener : listeners) {
			listener.onResume(activity);
		}
	}

	private static void onPause(Activity activity) {
		// activity.onPause
		for (StatTracker listener : listeners) {
			listener.onPause(activity);
		}
	}

	
}
