/*
 * Read-only holder for one ad: with private fields and only getters, values arrive through JSON
 * parsing by field name or Java deserialization, not through setters.
 */
package com.pingan.anydoor.hybird.model.pluginad;

import java.io.Serializable;

/**
 * 插件页广告配置, 字段名即服务端JSON的键
 */
public class PluginAdInfo implements Serializable {

    /**
     * Fixed, so stored copies still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String pluginId;
    private String adCode;
    private String type;
    private String context;
    /**
     * getImgUrl returns the held array itself, so changing its elements changes this ad.
     */
    private String[] imgUrl;
    private String position;
    private String openType;
    private String openURL;
    private String appH5Url;
    private String targetId;
    private String targetPluginId;
    /**
     * The rule PluginAdManager applies with the show times PluginAdShowRecorder saves under
     * adCode.
     */
    private String displayRule;
    private String displayUrl;

    public String getPluginId() {
        return pluginId;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getType() {
        return type;
    }

    public String getContext() {
        return context;
    }

    public String[] getImgUrl() {
        return imgUrl;
    }

    public String getPosition() {
        return position;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOpenURL() {
        return openURL;
    }

    public String getAppH5Url() {
        return appH5Url;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetPluginId() {
        return targetPluginId;
    }

    public String getDisplayRule() {
        return displayRule;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }
}
