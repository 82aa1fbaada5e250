/*
 * Holds one parsed plugin-list payload (its data version, its app id and the top-level PluginInfo
 * list) and looks up a plugin in it by uid. getPluginInfoById walks the list once. Entries whose
 * category is "SET" are searched only through their sub-plugin lists, and other entries are
 * compared directly; both comparisons ignore case. clone gives a shallow copy, so the copy and the
 * original share one data list.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.List;

/**
 * 插件类
 */
public class PluginData implements Cloneable {

    private static final String TAG = "PluginData";
    //    dataVersion	数据版本
    private String dataVersion;
    //    data	插件列表
    private List<PluginInfo> data;

    private String appId;

    public PluginData() {

    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public List<PluginInfo> getData() {
        return data;
    }

    public void setData(List<PluginInfo> data) {
        this.data = data;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public PluginData clone() {
        try {
            PluginData cloneObject  = (PluginData) super.clone();
            return cloneObject;
        } catch (Exception e) {
            Logger.e(e);
        }
        return new PluginData();
    }

    @Override
    public String toString() {
        return "PluginData [dataVersion=" + dataVersion + ", data="
                + data + ", appId=" + appId + "]";
    }

    /**
     * Returns the first match in list order, or null when data is null, the uid is null or empty,
     * or nothing matches; for example "abc" finds a plugin whose uid is "ABC". A SET entry's own
     * uid is never compared, so asking for the set's id returns null unless one of its children
     * has the same uid.
     */
    public PluginInfo getPluginInfoById(String pluginUid) {
        if (null == data) {
            return null;
        } else if (TextUtils.isEmpty(pluginUid)) {
            return null;
        } else {
            for (PluginInfo pluginInfo : data) {
                // SET 类型的插件在其子插件中查找
                if ("SET".equalsIgnoreCase(pluginInfo.getCategory())) {
                    List<PluginInfo> pluginSet = pluginInfo.getSubPluginInfos();
                    // A set whose child list is null or empty is skipped, and the search goes on
                    // with the next top-level entry.
                    if (pluginSet != null && pluginSet.size() > 0) {
                        for (PluginInfo subPlugin : pluginSet) {
                            if (pluginUid.equalsIgnoreCase(subPlugin.getPluginUid())) {
                                return subPlugin;
                            }
                        }
                    }
                } else {
                    if (pluginUid.equalsIgnoreCase(pluginInfo.getPluginUid())) {
                        return pluginInfo;
                    }
                }
            }
        }
        return null;
    }

}
