/*
 * Finds live CacheableWebViewActivity instances through the shared activity stack and starts new
 * ones. The key-based lookups match an activity when the decimal string of its WebView's hashCode
 * equals the key; for example, a WebView whose hashCode is 12345 matches "12345". getTopPluginInfo
 * instead walks the stack from its end and looks only at the nearest such activity.
 */
package com.pingan.anydoor.hybird.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.ActivityStack;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class WebViewActivityFinder {

	/**
	 * A clone of the PluginInfo travels in the "plugin" extra. NEW_TASK is needed because the SDK
	 * context may not be an Activity.
	 */
	public static void startWebViewActivity(final String url, final String title, final String pluginUid) {
		final PluginInfo info = new PluginInfo();
		info.url = url;
		info.title = title;
		info.pluginUid = pluginUid;

		final Context context = PAAnydoorInternal.getInstance().getContext();
		final Intent intent = new Intent(context, CacheableWebViewActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("plugin", info.clone());
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 根据hash code找到WebView容器Activity中的WebView
	 */
	public static WebView findWebView(String webViewKey) {
		// Returns the first match in stack order, or null. Cleared weak references yield null,
		// which instanceof rejects, so collected activities are skipped.
		WebView result = null;
		List<WeakReference<Activity>> activities = ActivityStack
				.getActivityStack();
		Activity act;
		for (WeakReference<Activity> actWf : activities) {
			act = actWf.get();
			if (act instanceof CacheableWebViewActivity) {
				if (webViewKey
						.equals("" + ((CacheableWebViewActivity) act).getWebview().hashCode())) {
					result = ((CacheableWebViewActivity) act).getWebview();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 根据hash code找到WebView容器Activity的插件信息
	 */
	public static PluginInfo findPluginInfo(String webViewKey) {
		// Stops at the first key match even when that activity has no presenter, and then returns
		// null rather than searching further.
		PluginInfo result = null;
		List<WeakReference<Activity>> activities = ActivityStack
				.getActivityStack();
		Activity act;
		for (WeakReference<Activity> actWf : activities) {
			act = actWf.get();
			if (act instanceof CacheableWebViewActivity) {
				if (webViewKey
						.equals("" + ((CacheableWebViewActivity) act).getWebview().hashCode())) {
					CacheableWebViewActivity webviewAct = ((CacheableWebViewActivity) act);
					if (webviewAct.getPresenter() != null) {
						result = webviewAct.getPresenter().getPluginInfo();
					}
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 根据hash code判断WebView容器Activity是否由宿主打开
	 */
	public static boolean isOpenByHost(String webViewKey) {
		// Returns false both when no activity matches and when the matching activity reports
		// false.
		List<WeakReference<Activity>> activities = ActivityStack
				.getActivityStack();
		Activity act;
		for (WeakReference<Activity> actWf : activities) {
			act = actWf.get();
			if (act instanceof CacheableWebViewActivity) {
				if (webViewKey
						.equals("" + ((CacheableWebViewActivity) act).getWebview().hashCode())) {
					return ((CacheableWebViewActivity) act)
							.getIsOpenByHost();
				}
			}
		}
		return false;
	}

	public static PluginInfo getTopPluginInfo() {
		final List<WeakReference<Activity>> activities = ActivityStack
				.getActivityStack();
		// Walks from the last list element backwards. Only the nearest CacheableWebViewActivity
		// counts: if its presenter is null the loop breaks and null is returned, without checking
		// older entries.
		for (int i = activities.size() - 1; i >= 0; --i) {
			final Activity activity = activities.get(i).get();
			if (activity instanceof CacheableWebViewActivity) {
				if (((CacheableWebViewActivity) activity).getPresenter() != null) {
					return ((CacheableWebViewActivity) activity).getPresenter().getPluginInfo();
				} else {
					break;
				}
			}
		}
		return null;
	}

}
