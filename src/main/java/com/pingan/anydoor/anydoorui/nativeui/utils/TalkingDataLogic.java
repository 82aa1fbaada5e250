/*
 * Reports plugin exposure events, holding back any plugin already reported within the last 30
 * minutes. setTalkingData loads a JSON map of plugin id to last report time from preferences and
 * filters the list through compareTime and isNeedExport. It then sends one TDManager event per
 * remaining plugin and writes the map back with the new times. The string constants name the
 * pages, events and event fields that callers use.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TalkingDataLogic {
	public static final String SQUARE = "square";// 插件只中心位曝光点击
	public static final String LINE = "line";// 蓝条只中心位曝光点击

	public static final String EXPORT_BULEMSG = "蓝条曝光";// 页面
	public static final String CLICK_BULEMSG = "蓝条点击";// 页面

	// 首图主页面
	public static final String BANNER = "首屏运营位";
	public static final String CLICK_BANNER = "运营位点击";
	public static final String BANNER_SHOW_TIME = "运营位停留时长";
	public static final String SHOW_BANNER = "运营位展示";
	public static final String MIAM_PAGE = "主页面";
	public static final String CHANGE_MODLE = "模式切换";// 事件

	public static final String RIGHT_PAGE = "右屏";// 页面
	public static final String CLICK_PLUGIN = "插件点击";// 事件
	public static final String EXPORT_PLUGIN = "插件曝光";
	public static final String CLICK_SECOND_PLUGIN = "二级插件点击";
	public static final String CLICK_TOTAL_PLUGIN = "归集插件点击";

	public static final String CLICK_RED_MSG = "消息提醒点击";// 页面

	public static final String MODEL = "Model";

	public static final String LOC = "Loc";
	public static final String PLUGINID = "Pluginid";
	private static final String IMAGEID = "imgId";
	public static final int TYPE_SCROLLER = 1;
	public static final int TYPE_FLING = 2;
	private static final String PLUGIN_QDPT = "PA01100000000_02_QDPT";

	private static final long TIME = 30 * 60 * 1000;// 半小时内重复不
													// 上报曝光点击所有

	public static void setTalkingData(ArrayList<PluginInfo> plugins, int type, String model) {
	    if (null == plugins || plugins.size() == 0)
	        return;
		String saveP = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "plugin_talkingdata", "");
		HashMap maps = new HashMap();
		// When the stored record is empty or missing, filtering is skipped and every plugin in the
		// list is reported.
		if (!TextUtils.isEmpty(saveP) && saveP.length() > 0) {
			maps = JsonUtils.fromJson(saveP);
			// compareTime returns a new list that leaves out plugins reported within TIME.
			plugins = compareTime(plugins, maps);
		}

		if (null == plugins || plugins.size() == 0)
		{
		    return;
		}
		String key = "";
		// All plugins sent in this call share one timestamp.
		long time = System.currentTimeMillis();
		for (PluginInfo info : plugins) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(PLUGINID, info.pluginUid);
			map.put(LOC, info.loc);
			map.put(MODEL, model);
			map.put("dataFrom", info.dataFrom);
			// Only the plugin whose id is PLUGIN_QDPT gets an extra imgId field, read from the
			// query string of its url.
			if (info.getPluginUid().equals(PLUGIN_QDPT)) {
				map.put(IMAGEID, getImgId(info.url));
			}
			if (ViewConfig.SCREEN.SCREEN_CENTER == info.screenLoc) {
				key = MIAM_PAGE;
			} else if (ViewConfig.SCREEN.SCREEN_RIGHT == info.screenLoc) {
				key = "插件中心";
			}
			TDManager.setTalkingData(key,EXPORT_PLUGIN, map);
			maps.put(info.pluginUid, time);
		}

		saveTalkingDataTime(maps);
	}

	/**
	 * Returns the imgId query parameter, or an empty string when the url has none.
	 */
	private static String getImgId(String url) {
		Uri uri = Uri.parse(url);
		String id = uri.getQueryParameter(IMAGEID);
		return (id == null) ? "" : id;
	}

	private static ArrayList compareTime(ArrayList<PluginInfo> currPlugins, Map maps) {
		if (null == currPlugins || currPlugins.size() == 0)
			return null;
		if (null == maps || maps.size() == 0)
			return currPlugins;
		ArrayList plugins = new ArrayList();
		for (PluginInfo pluginInfo : currPlugins) {
			if (isNeedExport(pluginInfo.getPluginUid(), maps)) {
				plugins.add(pluginInfo);
			}
		}
		return plugins;
	}

	/**
	 * Scans the whole map for the entry whose key equals the plugin id. With TIME = 1,800,000 ms,
	 * a time saved 10 minutes ago gives a difference of 600,000, which is below TIME, so the
	 * plugin is held back. A time saved 40 minutes ago passes. A null id is never reported, and an
	 * id absent from the map always is.
	 */
	private static boolean isNeedExport(String pkg, Map maps) {
		long currTime = System.currentTimeMillis();
		if (pkg == null)
			return false;
		if (null == maps || maps.size() == 0)
			return true;
		Iterator<Map.Entry> it = maps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			if (entry == null)
				continue;
			if (!((String) entry.getKey()).equals(pkg)) {
				continue;
			}
			if (entry.getValue() == null)
				continue;
			long saveTime = -1;
			try {
				// If the stored value is not a Long, the cast fails, saveTime stays -1, and the
				// plugin is treated as recently reported.
				saveTime = (long) entry.getValue();
			} catch (Exception e) {
				Logger.e("TalkingDataLogic", e);
			}
			// Because of Math.abs, a saved time up to 30 minutes in the future also holds the
			// plugin back.
			if (saveTime == -1 || Math.abs(currTime - saveTime) < TIME) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Serializes the map with a JsonUtils instance. If that fails, an empty string is stored, and
	 * the next setTalkingData call treats it as no record.
	 */
	private static void saveTalkingDataTime(HashMap maps) {
		if (null == maps)
			return;
		JsonUtils jsonUtils = new JsonUtils();
		String json = jsonUtils.fromHashMap(maps);
		PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "plugin_talkingdata", json);
	}
}
