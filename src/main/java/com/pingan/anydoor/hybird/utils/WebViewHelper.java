/*
 * Configures one RYMManifestWebView for a given context and tears it down again. initWebview must
 * run first: it attaches the shared HFCache, the CacheableWebViewClient and a PdfDownloadListener,
 * and delDownloadFile relies on that listener. webviewGoBack applies login-page and about:blank
 * rules to back navigation. releaseWebView detaches everything and destroys the view one second
 * later. setConfigCallback reaches into WebView internals by reflection.
 */
package com.pingan.anydoor.hybird.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.activity.CacheableWebViewClient;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.library.hfcache.HFCache;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.module.plugin.ADPluginLoginManager;

import java.lang.reflect.Field;

/**
 * 封装WebView的一些初始化方法
 */
public class WebViewHelper {

	private static final String TAG = "WebViewHelper";

	/**
	 * Read only by initWebview on API 19 and above; when true, content debugging is enabled for
	 * every WebView in the process.
	 */
	public static boolean debugWebview = false;

	public static final String LOG_WEBVIEW = "adrWebview";

	/**
	 * Set to null only by the delayed destroy in releaseWebView.
	 */
	private RYMManifestWebView mWebview;

	private PdfDownloadListener mDownloadHelper;

	private Context mContext;

	private CacheableWebViewClient mManifestWebViewClient;

	public WebViewHelper(RYMManifestWebView webview, Context context) {
		mWebview = webview;
		mContext = context;
	}

	/**
	 * 初始化webview。
	 */
	public void initWebview() {
		// 使用离线存储
		mWebview.getSettings().setDatabaseEnabled(true);
		// The geolocation database goes in the app-private "database" directory.
		String path = mContext.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		mWebview.getSettings().setGeolocationEnabled(true);
		mWebview.getSettings().setGeolocationDatabasePath(path);
		// 启用或禁用DOM存储API
		mWebview.getSettings().setDomStorageEnabled(true);

		// 启用或禁用WebView以支持第三方cookies
		String environment = AnydoorInfoInternal.getInstance().environment;
		// The same HFCache instance is given to both the view and its client, and releaseWebView
		// clears both references.
		HFCache mHFCache = ADWebCacheManager.getInstance().getCache();
		mWebview.setHFCache(mHFCache);

		// 设置该值使WebView与HTML采用'wide viewport'布局尺寸
		mWebview.getSettings().setUseWideViewPort(true);

		// 不保存密码
		mWebview.getSettings().setSavePassword(false);

		// 设置UA
		mWebview.setHFWebViewUserAgent("/anyDoor_V4.0.0.10");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebview.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 设置是否接受第三方Cookie
		if (!TextUtils.isEmpty(environment)) {
			// Third-party cookies are accepted only when environment is non-empty, is not "prd",
			// and the device runs API 21 or later; otherwise the platform default stays.
			if (!"prd".equals(environment)
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview,
						true);
			}
		}
		// 当版本4.4以上时启用debug模式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (debugWebview) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		mManifestWebViewClient = new CacheableWebViewClient();
		mManifestWebViewClient.setHFCache(mHFCache);
		mManifestWebViewClient.setContext(mContext);
		mWebview.setWebViewClient(mManifestWebViewClient);

		// 设置下载pdf监听器
		mDownloadHelper = new PdfDownloadListener();
		mWebview.setDownloadListener(mDownloadHelper);
		mWebview.getSettings().setLoadWithOverviewMode(true);

		// 清空第三方返回值
		PreferencesUtils.putString(mContext, "returnUrl", "");
	}

	public void delDownloadFile() {
		// Requires initWebview to have run, since mDownloadHelper is only created there.
		mDownloadHelper.deleteFile();
	}

	@SuppressLint("NewApi")
	public boolean webviewGoBack(CacheableWebViewActivity webviewActivity) {
		// Looks at the history entry just before the current one. If it starts with the H5 login
		// URL and the current URL, without its query, is not one of the two listed pages, the
		// activity is finished, and the method still goes back. A previous entry of about:blank
		// returns false when the current index is 2; otherwise it steps back once and recurses to
		// judge again from there.
		if (mWebview != null && mWebview.canGoBack()) {
			WebBackForwardList historyList = mWebview
					.copyBackForwardList();
			String currentUrl = WebViewUtils.stripQuery(mWebview
					.getUrl());
			if (historyList != null) {
				int currentIndex = historyList.getCurrentIndex();
				if (currentIndex > 0) {
					WebHistoryItem item = historyList
							.getItemAtIndex(currentIndex - 1);
					if (item != null) {
						String preUrl = item.getUrl();
						String h5LoginUrl = ADPluginLoginManager
								.getH5LoginURL();
						if (preUrl != null && preUrl.startsWith(h5LoginUrl)
								&& !currentUrl
										.endsWith("pinganone/pa/fiveKeyRegisterEntry.view")
								&& !currentUrl
										.endsWith("pinganone/pa/paResetIndexMobileAndPc.screen")) {
							webviewActivity.finishActivty();
						}
						if ("about:blank".equals(preUrl)) {
							// 跳过about:blank的历史记录
							if (currentIndex == 2) {
								return false;
							} else {
								mWebview.goBack();
								return webviewGoBack(webviewActivity);
							}
						}
					}
				}
			}
			mWebview.goBack();
			return true;
		} else {
			return false;
		}
	}

	public void releaseWebView() {
		if (mWebview != null) {
			Logger.d(TAG, "onDestroy() mWebView != null");
			mWebview.stopLoading();
			mWebview.loadUrl("about:blank");
			Object obj = mWebview.getTag();
			// A view tagged "voice" triggers a voice callback with empty arguments before
			// teardown.
			if (obj != null && "voice".equals(obj)) {
				PluginCallbackHelper.notifyVoiceCallback("", null, null);
			}
			mWebview.setHFCache(null);
			mWebview.setHFCache(null);
			// The shared cache is also told to drop its WebView association.
			if (ADWebCacheManager.getInstance().getCache() != null) {
				ADWebCacheManager.getInstance().getCache().clearWebview();
			}
			mWebview.setDownloadListener(null);
			mWebview.setWebChromeClient(null);
			mWebview.setWebViewClient(null);
			if (mWebview.getHandler() != null) {
				mWebview.getHandler().removeCallbacksAndMessages(null);
			}
			mWebview.removeAllViews();
			// 从父容器中移除mWebview
			ViewParent parent = mWebview.getParent();
			if (parent != null && parent instanceof ViewManager) {
				((ViewManager) parent).removeView(mWebview);
			}
			// 释放WebView，释放内存
			mWebview.clearHistory();
			mWebview.clearCache(true);
			mWebview.clearView();
			// Destroy is deferred 1000 ms on a Handler bound to the calling thread, after the view
			// is detached from its parent and its clients, listeners and pending messages are
			// removed.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mWebview.destroy();
					mWebview = null;
				}
			}, 1000);
		}
		// Client references are dropped even when mWebview was already null.
		if (mManifestWebViewClient != null) {
			mManifestWebViewClient.setHFCache(null);
			mManifestWebViewClient.setContext(null);
		}
	}

	public static void setConfigCallback(WindowManager windowManager) {
		Field field;
		try {
			// The chain of fields runs from WebView.mWebViewCore to mBrowserFrame to the static
			// sConfigCallback; when that callback exists, its mWindowManager is replaced. Any
			// missing field or access error is caught and only logged.
			field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			if (null == configCallback) {
				return;
			}

			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
			Logger.i(e.toString());
		}
	}

	/**
	 * 页面开始加载时的扩展点; 此版本无需额外处理
	 */
	public static void onPageStarted(WebView view) {
	}

}
