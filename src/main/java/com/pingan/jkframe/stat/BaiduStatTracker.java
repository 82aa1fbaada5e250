/*
 * Implements StatTracker by passing each call straight to Baidu Mobile Stat's StatService. It is
 * reached through one lazily created instance, which StatDispatcher.register adds to its tracker
 * list.
 */
package com.pingan.jkframe.stat;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * 基于百度移动统计的统计实现。
 */
public final class BaiduStatTracker implements StatTracker {

	private BaiduStatTracker() {
	}
	
	private static BaiduStatTracker instance;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards. The private
	 * constructor makes this the only way to obtain it.
	 */
	protected static BaiduStatTracker getInstance() {
		if (instance == null) {
			instance = new BaiduStatTracker();
		}
		return instance;
	}

	@Override
	public void onEvent(Context ctx, String eventId) {
		// Sends the event with empty label text.
		StatService.onEvent(ctx, eventId, "");
	}

	@Override
	public void onEventWithLabel(Context ctx, String eventId ,String eventName) {
		// The two strings go to StatService as event id and label, in that order. StatDispatcher
		// passes its group name first and the event id second.
		StatService.onEvent(ctx, eventId, eventName);
	}

	@Override
	public void onPageStart(Activity ctx, String groupName) {
		StatService.onPageStart(ctx, groupName);
	}

	@Override
	public void onPageEnd(Activity ctx, String groupName) {
		StatService.onPageEnd(ctx, groupName);
	}

	@Override
	public void onResume(Activity ctx) {
		StatService.onResume(ctx);
	}

	@Override
	public void onPause(Activity ctx) {
		StatService.onPause(ctx);
	}

}
