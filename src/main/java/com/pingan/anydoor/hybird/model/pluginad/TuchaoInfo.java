/*
 * Read-only holder for one floating tile, filled by field name like PluginAdInfo; type is text, so
 * a null type matches none of 0 to 3.
 */
package com.pingan.anydoor.hybird.model.pluginad;

import java.io.Serializable;

/**
 * 插件浮动磁贴(吐槽按钮)配置, 字段名即服务端JSON的键; type: 0 app, 1 插件, 2 吐槽H5, 3 H5
 */
public class TuchaoInfo implements Serializable {

    /**
     * Fixed, so stored copies still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String pluginId;
    private String targetId;
    private String buoyId;
    private String buoyName;
    private String iconImg;
    private String openURL;
    private String appH5Url;
    /**
     * Compared as text, for example "1" for a plugin.
     */
    private String type;

    public String getPluginId() {
        return pluginId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getBuoyId() {
        return buoyId;
    }

    public String getBuoyName() {
        return buoyName;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getOpenURL() {
        return openURL;
    }

    public String getAppH5Url() {
        return appH5Url;
    }

    public String getType() {
        return type;
    }
}
