/*
 * Shared plugin-module constants: TalkingData keys and labels, display-scenario codes, and request
 * intervals in milliseconds.
 */
package com.pingan.anydoor.sdk.module.plugin.utils;

public class PluginConstant {
	public static final String PLUGIN_ID = "Pluginid";
	public static final String PLUGIN_CENTER = "插件中心";
	public static final String EVT_PRD = "prd";
	public static final String PLUGIN_MAIN_SCREEN = "主页面";

	/**
	 * getUriParas refuses to open an app when a plugin's display scenario equals this code.
	 */
	public static final String PLUGIN_DISPLAY_HOSTAPP = "F";
	public static final String PLUGIN_DISPLAY_PCENTER = "P";

	public static final String CATEGORY_CONTENT = "2";
	public static final String PLUGINE_OTHER = "PA01100000000_01_OTHER";

	public static final long SUCCESS_REQ_INTERVAL = 10*60*1000; // 10分钟
	public static final long FAILURE_REQ_INTERVAL = 1*60*1000; // 1分钟

	public static final String PLUGIN_SET = "SET";
	public static final String TYPE_NAME_SET = "SET";


}
