/*
 * Reports, at most once per day, which of a fixed set of app packages are installed on the device,
 * with Tools.isToday judging the day from a stored timestamp. Each analytics key is paired with a
 * package name and checked through OpenAppUtil.isAppInstalled. The result is recorded as "1" or
 * "0" in one JSON object, which is sent as a single TDManager event. The send time is then written
 * to preferences, so later calls on the same day return early.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.content.Context;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * APP应用
 */
public class AppStatisticUtil
{
	private static final String TAG = AppStatisticUtil.class.getSimpleName();
	private static final String AppStateTDTime = "AppStateTDTime";
	
	public static void talkingDataForApps(Context ctx) {
		// The default -1 stands for the case where no report has been stored yet.
		final long l = PreferencesUtils.getLong(ctx, AppStateTDTime, -1);
		if (Tools.isToday(l))
			return;
		Map<String, String> mapApp = new HashMap<String, String>();
		mapApp.put("PA00500000000_01_AELC", "com.cubic.autohome");
		mapApp.put("PA00500000000_01_AELC", "com.hundsun.winner.pazq");
		
		mapApp.put("SZDBK00000000_01_KDYH", "com.pingan.pabank.activity");
		mapApp.put("SZDBK00000000_01_KDYHX", "com.pingan.paces.ccms");
		mapApp.put("SZDBK00000000_01_PAGJ", "com.bank.pingan");
		mapApp.put("SZDBK00000000_01_CECF", "com.pingan.bank.apps.financialmall");
		
		mapApp.put("PA00800000000_01_EQY", "com.paic.yl.health");
		mapApp.put("PA00400000000_01_CFB", "com.PingAn.CaiFuBao");
		mapApp.put("PA00200000000_01_APP", "com.pingan.lifeinsurance");
		mapApp.put("PA01700000000_01_CFS", "com.paem");
		mapApp.put("PA01100000000_01_WIFI", "com.pingan.pinganwifi");
		mapApp.put("PA00900000000_01_JKGJ", "com.pingan.papd");
		mapApp.put("PA02800000000_01_PAHF", "com.pinganfang.haofang");
		mapApp.put("PA02700000000_01_YQB", "com.paic.zhifu.wallet.activity");
		mapApp.put("PA00300000000_01_HCZ", "com.pingan.carowner");
		mapApp.put("PA02500000000_01_LJS", "com.lufax.android");
		mapApp.put("PA02100000000_01_YZT", "com.pingan.yzt");
		mapApp.put("TP00100000000_01_HSLC", "com.pingan.peanut");
		mapApp.put("PA01100000000_01_WIFIIN", "com.wifiin");

		JSONObject jsObject = new JSONObject();
		// HashMap iteration order is unspecified, so the order of fields in the JSON can vary
		// between runs.
		for (Map.Entry<String, String> entry : mapApp.entrySet())
		{
			try
			{
				// A Throwable from the check or from put is logged, that key is left out of the
				// JSON, and the loop goes on with the remaining entries.
				if (OpenAppUtil.isAppInstalled(entry.getValue()))
					jsObject.put(entry.getKey(), "1");
				else
					jsObject.put(entry.getKey(), "0");
			}
			catch (Throwable e)
			{
				Logger.e(TAG, e.toString() + "");
			}
		}

		Map<String,String> app = new HashMap<String, String>();
		app.put("Install", jsObject.toString());
		TDManager.setTalkingData("主页面" , "APP安装状态", app);
		// This is written only after the event is handed to TDManager, so an exception thrown
		// earlier leaves the old time and the next call tries again.
		PreferencesUtils.putLong(ctx, AppStateTDTime, System.currentTimeMillis());
	}
}
