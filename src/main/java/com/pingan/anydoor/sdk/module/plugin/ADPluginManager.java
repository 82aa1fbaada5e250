/*
 * Static front for the plugin module. Lists and lookups come from the ADPluginCacheManager
 * singleton, and refreshes go to ADPluginUpdateManager. Only the host plugin list is read straight
 * from the database through ADPluginDBManager. init initializes the cache first and then starts an
 * update.
 */
package com.pingan.anydoor.sdk.module.plugin;

import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class ADPluginManager {

	public static void init() {
		ADPluginCacheManager.getInstance().initPluginCache();
		ADPluginUpdateManager.getInstance().updatePlugins();
	}

	public static void updatePlugins() {
		ADPluginUpdateManager.getInstance().updatePlugins();
	}

	public static List<PluginInfo> getStandandPlugins() {
		return ADPluginCacheManager.getInstance().getStandandPluginList();
	}

	public static List<PluginInfo> getPersonalPlugins() {
		return ADPluginCacheManager.getInstance().getPersonalPluginList();
	}

	public static List<PluginInfo> getAllPlugins() {
		return ADPluginCacheManager.getInstance().getAllPluginList();
	}

	public static boolean isPersonalShow(){
		List<PluginInfo> personalList = getPersonalPlugins();
		if (personalList!=null){
			for (int i = 0; i < personalList.size(); i++) {
				PluginInfo info = personalList.get(i);
				// Personal center counts as shown when any personal plugin has one of these three
				// uids; a null list gives false.
				if ("PA01100000000_02_RYMGRZX".equals(info.getPluginUid())
						|| "PA01100000000_02_GRZX_F".equals(info.getPluginUid())
						|| "PA01100000000_02_GRZX".equals(info.getPluginUid())) {
					return true;
				}
			}
		}
		return false;
	}

	public static PluginInfo getPluginById(String uid) {
		List<PluginInfo> allPluginList = ADPluginCacheManager.getInstance().getAllPluginList();
		if(allPluginList == null){
			return null;
		}
		for (PluginInfo onePlugin : allPluginList) {
			// A SET entry is searched only through its sub-plugins, so the set's own uid never
			// matches; other entries compare their own uid. Matching ignores case, and the first
			// hit wins.
			if ("SET".equalsIgnoreCase(onePlugin.category)) {
				List<PluginInfo> subPluginInfos = onePlugin.getSubPluginInfos();
				if (subPluginInfos != null && subPluginInfos.size() > 0) {
					for (PluginInfo oneSubPlugin : subPluginInfos) {
						if (uid.equalsIgnoreCase(oneSubPlugin.pluginUid)) {
							return oneSubPlugin;
						}
					}
				}
			} else {
				if (uid.equalsIgnoreCase(onePlugin.pluginUid)) {
					return onePlugin;
				}
			}
		}
		return null;
	}

	public static List<String> getSubPluginUidList() {
		List<String> list =  new ArrayList<String>();
		List<PluginInfo> allPluginList = getAllPlugins();
		if(allPluginList == null){
			return list;
		}
		for (PluginInfo onePlugin : allPluginList) {
			if(onePlugin == null){
				continue;
			}
			// Collects uids whose hasMessage is "Y" in any case, taking sub-plugins in place of
			// SET entries as getPluginById does. Null entries are skipped, and a null list gives
			// an empty result.
			if ("SET".equalsIgnoreCase(onePlugin.category)) {
				if (onePlugin.subPluginInfos != null && onePlugin.subPluginInfos.size() > 0) {
					for (PluginInfo oneSubPlugin : onePlugin.subPluginInfos) {
						if("Y".equalsIgnoreCase(oneSubPlugin.hasMessage)){
							list.add(oneSubPlugin.pluginUid);
						}
					}
				}
			} else {
				if("Y".equalsIgnoreCase(onePlugin.hasMessage)){
					list.add(onePlugin.pluginUid);
				}
			}
		}
		return list;
	}

	/** 
	 * 获取宿主中心的插件
	 * <p>Description: </p>
	 * @return
	 */
	public static ArrayList<PluginInfo> getHostPlugin() {
		// Unlike the other getters, this skips the cache and queries the database for rows whose
		// displayScenarios is "F" on every call.
		return ADPluginDBManager.getHostPlugins();
	}
}
