/*
 * Declares the calls a statistics back end must handle: events, start and end of named pages, and
 * activity resume and pause.
 */
package com.pingan.jkframe.stat;

import android.app.Activity;
import android.content.Context;

/**
 * 统计行为接口。
 *
 */
public interface StatTracker {

	public void onEvent(Context ctx, String groupName);
	
	/**
	 * StatDispatcher fills the first string with its fixed group name and the second with the
	 * event id.
	 */
	public void onEventWithLabel(Context ctx, String eventName, String groupName);

	public void onPageStart(Activity ctx, String groupName);
	
	public void onPageEnd(Activity ctx, String groupName);

	public void onResume(Activity ctx);

	public void onPause(Activity ctx);

}
