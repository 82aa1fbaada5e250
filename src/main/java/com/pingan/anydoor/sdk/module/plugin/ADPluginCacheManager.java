/*
 * Keeps the in-memory plugin list, filled from three sources ranked network (1), database (2) and
 * built-in (3); 4 means nothing is loaded yet. Network data always replaces the list. Database
 * data replaces it unless network data is present, and built-in data only when the source is
 * built-in or nothing. Each replacement re-splits the list into the personal and standard lists.
 * Network and database updates post EVENT_PLUGIN_DATA_UPDATED on EventBus. The getters fall back
 * to the built-in data when their list is empty.
 */
package com.pingan.anydoor.sdk.module.plugin;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.utils.ThreadPoolUtil;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginJsonConstruct;
import com.pingan.anydoor.sdk.module.plugin.model.PluginParseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class ADPluginCacheManager {

	private static final String TAG = "ADPluginCacheManager";

	/**
	 * Lower values win: a source may replace the cache only when the current value is above its
	 * threshold.
	 */
	private class MemoryCacheType {
		private static final int TYPE_NETWORK = 1;
		private static final int TYPE_DB = 2;
		private static final int TYPE_BUILT_IN = 3;
	}

	private ADPluginCacheManager() {
	}

	private static class SingletonHolder {
		private static final ADPluginCacheManager INSTANCE = new ADPluginCacheManager();
	}

	public static ADPluginCacheManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private List<PluginInfo> mAllPluginList;
	private List<PluginInfo> personalPluginList = new ArrayList<PluginInfo>();
	private List<PluginInfo> standandPluginList = new ArrayList<PluginInfo>();
	// 内存缓存尚未加载任何来源
	private int memoryCacheSource = 4;

	public void initPluginCache() {
		loadDBCache();
	}

	public synchronized List<PluginInfo> getAllPluginList() {
		// If a network list was empty, the built-in load cannot replace it (source is 1), so the
		// empty list is returned. If no built-in entry matched, this can return null.
		if (mAllPluginList == null || mAllPluginList.size() == 0) {
			loadBuiltInCache();
		}
		return mAllPluginList;
	}

	/**
	 * A list that is empty because no plugin qualifies triggers a built-in load on every call.
	 */
	public synchronized List<PluginInfo> getPersonalPluginList() {
		if (personalPluginList == null || personalPluginList.size() == 0)
			loadBuiltInCache();
		return personalPluginList;
	}

	public synchronized List<PluginInfo> getStandandPluginList() {
		if (standandPluginList == null || standandPluginList.size() == 0)
			loadBuiltInCache();
		return standandPluginList;
	}

	public void cacheNetworkPlugins(final List<PluginInfo> pluginInfos) {
		// Memory is updated synchronously, so readers see the new list before the background
		// database write finishes.
		cacheNetworkPluginsToMemory(pluginInfos);
		ThreadPoolUtil.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				ADPluginDBManager.addPlugins(pluginInfos);
			}
		});
	}

	/**
	 * 缓存网络拉取的插件列表到内存
	 */
	private void cacheNetworkPluginsToMemory(List<PluginInfo> pluginList) {
		synchronized (this) {
			mAllPluginList = pluginList;
			memoryCacheSource = MemoryCacheType.TYPE_NETWORK;
			sortMemoryCache();
			PluginBusEvent event = new PluginBusEvent(PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED, null);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * 缓存数据库中的插件列表到内存，网络来源的数据优先
	 */
	private void cacheDBPluginsToMemory(List<PluginInfo> pluginList) {
		synchronized (this) {
			if (memoryCacheSource > MemoryCacheType.TYPE_NETWORK) {
				mAllPluginList = pluginList;
				memoryCacheSource = MemoryCacheType.TYPE_DB;
				sortMemoryCache();
				PluginBusEvent event = new PluginBusEvent(PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED, null);
				EventBus.getDefault().post(event);
			}
		}
	}

	private void cacheBuiltInPluginsToMemory(List<PluginInfo> pluginList) {
		synchronized (this) {
			// Built-in data fills only an empty cache, and only once, because after the first call
			// the source is the built-in list. Unlike the other sources, no bus event is posted here.
			if (memoryCacheSource > MemoryCacheType.TYPE_DB) {
				mAllPluginList = pluginList;
				memoryCacheSource = MemoryCacheType.TYPE_BUILT_IN;
				sortMemoryCache();
				Logger.d(TAG, "LOAD BUILT-IN CACHE SUCCESS SIZE=" + pluginList.size());
			}
		}
	}

	/**
	 * 将插件列表分为左屏插件和标准插件
	 */
	private synchronized void sortMemoryCache() {
		// The getters return these same list objects, so callers holding them see the clear and
		// refill.
		personalPluginList.clear();
		standandPluginList.clear();
		if (mAllPluginList != null) {
			for (PluginInfo plugin : mAllPluginList) {
				// Runs before the "F" check, so skipped plugins also get their sub-plugins set.
				plugin.setSubPluginInfos(plugin.getPluginSet());
				if ("F".equals(plugin.getDisplayScenarios())) {// 场景为F的插件不显示
					continue;
				}
				// Here "P" matches in either case, and only plugins with isHide "N" are kept. For
				// example, "p" with isHide "N" goes to the personal list, "P" with isHide "Y" to
				// neither, and any other scenario to the standard list.
				if ("P".equalsIgnoreCase(plugin.displayScenarios)) {
					if ("N".equals(plugin.getIsHide())) {
						Logger.e(TAG, " -----左屏显示的插件 －－－ "+plugin.getName());
						personalPluginList.add(plugin);
					}
				} else {
					standandPluginList.add(plugin);
				}
			}
		}
	}

	private boolean loadDBCache() {
		List<PluginInfo> pluginList = ADPluginDBManager.getAllPlugins();
		// A null or empty database result leaves the cache unchanged and returns false.
		if (pluginList != null && pluginList.size() > 0) {
			cacheDBPluginsToMemory(pluginList);
			Logger.d(TAG, "loadDBCache success size=" + pluginList.size());
			return true;
		}
		return false;
	}

	/**
	 * 从内置的字符串中读取插件列表
	 */
	private boolean loadBuiltInCache() {
		try {
			String fileString = PluginCacheData.cacheData;
			JSONArray jsonArray = new JSONArray(fileString);
			if (jsonArray.length() == 0) {
				return false;
			}
			String appId = AnydoorInfoInternal.getInstance().appId;
			// An entry with the app's own appId wins and stops the loop. The shared
			// "PA01100000000_01_OTHER" entry is applied when reached but can still be replaced by
			// a later match. So [OTHER, own] ends with own, and [own, OTHER] stops at own.
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonString = jsonArray.getString(i);
				PluginParseResult result = PluginJsonConstruct
						.parsePluginBody(jsonString);
				if (appId.equals(result.appId)) {
					cacheBuiltInPluginsToMemory(result.pluginList);
					break;
				} else if ("PA01100000000_01_OTHER".equals(result.appId)) {
					cacheBuiltInPluginsToMemory(result.pluginList);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
		// Returns true even when no entry matched the app id.
		return true;
	}
}
