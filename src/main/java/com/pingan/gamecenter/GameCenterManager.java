/*
 * Holds app-wide state for the game center in static fields: context, app key, user id, channel id
 * and package name. initGameCenter sets up config, display metrics, the signing cipher from a raw
 * certificate resource, API metas and the cache directory. Because of its null checks and setters,
 * it must run before sendAppExitBroadcast or anything that needs the signing cipher.
 */
package com.pingan.gamecenter;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.lib.a;
import com.pingan.gamecenter.crypto.RsaCipher;
import com.pingan.gamecenter.manager.LoginLogger;
import com.pingan.gamecenter.resource.RawId;
import com.pingan.gamecenter.util.SignHelper;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.CacheDirManager;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.StringUtil;

public final class GameCenterManager {

	public static Context appContext;

	public static String appKey;

	public static String userId;

	public static String channelId;

	public static String packageName;

	private GameCenterManager() {
	}


	/**
	 * Throws a NullPointerException if appContext has not been set by initGameCenter or
	 * reinitGameCenter.
	 */
	public static void sendAppExitBroadcast() {
		appContext.sendBroadcast(new Intent(GameBroadcasts.APP_EXIT_BROADCAST));
	}

	private static void initGameCenter(Context context) {
		appKey = null;
		// Must be set before loadConfig and the other steps, which read appContext.
		GameCenterManager.appContext = context;
		packageName = context.getPackageName();
		GameCenterConfig.loadConfig(appContext);
		DisplayUtil.initDisplayMetrics(appContext);
		// Builds the cipher used to sign requests from the certificate in the wlt_app_sign raw
		// resource.
		SignHelper.cipher = RsaCipher.fromCertificate(appContext
				.getResources().openRawResource(
						ResourceIds.getResourceId(context, RawId.wlt_app_sign)));
		ApiMetaRegistry.loadMetas(context, null);
		CacheDirManager.setCacheDirName(".jkg_cache/");
		a.a = context;
		LoginLogger.enabled = StringUtil.isEmpty(null) ? false : true;
	}

	private static void setChannelId(String channelId) {
		GameCenterManager.channelId = channelId;
	}

	/**
	 * Does the same work as initGameCenter except packageName, which keeps its earlier value.
	 */
	private static void reinitGameCenter(Context context) {
		appKey = null;
		GameCenterManager.appContext = context;
		GameCenterConfig.loadConfig(appContext);
		DisplayUtil.initDisplayMetrics(appContext);
		SignHelper.cipher = RsaCipher.fromCertificate(appContext
				.getResources().openRawResource(
						ResourceIds.getResourceId(context, RawId.wlt_app_sign)));
		ApiMetaRegistry.loadMetas(context, null);
		CacheDirManager.setCacheDirName(".jkg_cache/");
		a.a = context;
		LoginLogger.enabled = StringUtil.isEmpty(null) ? false : true;
	}

	private static String getAppKey() {
		return appKey;
	}

	private static Context getAppContext() {
		return appContext;
	}

	private static String getUserId() {
		return userId;
	}

	private static void setUserId(String userId) {
		GameCenterManager.userId = userId;
	}

	/**
	 * Returns an empty string instead of null when no channel has been set.
	 */
	public static String getChannelId() {
		if (channelId != null) {
			return channelId;
		}
		return "";
	}
}
