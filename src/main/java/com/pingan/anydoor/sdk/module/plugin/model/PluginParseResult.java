/*
 * Plain holder of a parsed plugin list with its version string and appId; all fields are public.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import java.util.List;

/**
 * 插件列表的解析结果
 */
public class PluginParseResult {
    /** 数据版本 dataVersion */
    public String versionCode;
    public String appId;
    public List<PluginInfo> pluginList;
}
