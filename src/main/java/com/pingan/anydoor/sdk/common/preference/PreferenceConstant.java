/*
 * Holds the key names under which the SDK keeps settings, cached responses and last-request
 * timestamps in SharedPreferences. The string values, not the field names, are what gets stored,
 * so changing a value orphans data saved under the old one. PreferencesUtils.clearSharedPre writes
 * several of these keys as literal strings, so those literals must keep matching the values here.
 */
package com.pingan.anydoor.sdk.common.preference;

public class PreferenceConstant {
    /**
     * clearSharedPre resets this key with putLong, so it holds a long despite its name.
     */
    public static final String INFOBAR_TAKINGDATE = "infobar_talkingdata";
    public static final String DATAVERSION = "dataVersion";
    /**
     * clearSharedPre resets this entry to "0", while the DATAVERSION entry is reset to the empty
     * string.
     */
    public static final String PLUGIN_DATA_VERSION = "plugin_DataVersion";
    public static final String OPERATE_VERSION = "OperateVersion";
    public static final String PLUGIN_TYPE_IS_SINGLE = "plugin_type_is_single";
    public static final String PUSH_CONFIG = "pushConfig";// 保存推送的配置
    public static final String LEFT_DORAEMON_IS_SHOWED = "leftDoraemonIsShowed"; // 界面左上方doraemon是否显示
    public static final String RIGHT_DORAEMON_IS_SHOWED = "rightDoraemonIsShowed";
    public static final String VERSION = "version";
    public static final String DOWNLOAD_CENTER_DORAEMON_IS_SHOWED = "dowloadCenterDoraemonIsShowed";
    public static final String MSG_PLANT_IS_SHOWED = "msgPlantDoraemonIsShowed";
    public static final String RED_MSG_IS_SHOWED = "redMsgDoraemonIsShowed";
    public static final String PLUGIN_TALKkINGDATA = "plugin_talkingdata";
    public static final String TOGGLE_REQUEST_RESULT = "toggleRequestResult";// toggle请求回包
    public static final String TOGGLE_REQUEST_TIME = "toggleRequestTime";// toggle请求时间
    public static final String COMMONBUSINESS_REQUEST_TIME = "commonBusinessReqTime";

    public static final String ANYDOOR_SWITCH = "anyDoorSwitch";
    public static final String INITIAL_CONFIG = "initialConfig";
    /**
     * Entries ending in request time hold long values; clearSharedPre sets several of them,
     * including this one, to 0.
     */
    public static final String BANNER_REQUREST_TIME = "rymBannerRequestTime";
    public static final String APP_REQUEST_TIME = "appLastReqTime";
    public static final String BULEMESSAGE_REQUEST = "buleMessageReqTime";
    public static final String LOGIN_TIME = "login_time";
    public static final String MESSAGE_REQUEST_TIME = "messageRequestTime";
    public static final String PLUGIN_REQUREST_TIME = "rymPluginRequestTime";
    public static final String LOACAL_PUSH_MESSAGE = "localPushMessage";
    public static final String REQUEST_APP_RESULT = "appRequestResult";
    public static final String BULEMESSAGE_REQUEST_RESULT = "buleMessageReqRsult";
    public static final String CONFIG_REQUEST_RESULT = "configRequestResult";// 配置请求回包

    public static final String REQUEST_PLUGIN_RESULT = "pluginRequesResult";
    /**
     * clearSharedPre resets this key and REQUEST_PLUGIN_TUCAO_SUCCESS with putBoolean, so they
     * hold booleans despite the Time suffix and must be read with getBoolean.
     */
    public static final String REQUEST_PLUGIN_AD_SUCCESS = "requestPluginAdSuccessTime";
    public static final String REQUEST_PLUGIN_TUCAO_SUCCESS = "requestPluginTuCaoSuccessTime";
    public static final String REQUEST_PLUGIN_TUCAO_TIME = "requestPluginTuCaoTime";
    public static final String REQUEST_PLUGIN_AD_TIME = "requestPluginAdTime";
    public static final String REQUEST_BANNER_RESULT = "bannerRequesResult";
    public static final String REQUEST_SILENT_DOWNLOAD_CONFIG_RESULT = "request_silent_download_config_result";
    public static final String REQUEST_SILENT_DOWNLOAD_CONFIG_TIME = "request_silent_download_config_time";
    public static final String REQUEST_MSGCENTER_SWITCH = "msgCenterSwitch";
}
