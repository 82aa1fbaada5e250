/*
 * Holds the initial config body: the raw strings come from the stored JSON, while personalCfg and
 * appSignMap are filled afterwards through their setters from personalCfgList and appSign.
 */
package com.pingan.anydoor.anydoorui.module.configure;

import java.util.Map;

/**
 * The initial config body as stored in t_initial_config. personalCfgList names (comma separated)
 * further body keys collected into personalCfg; appSign is "key:value;key:value"; maskColor is
 * decimal "r,g,b" and maskRatio its opacity in percent.
 */
public class InitialConfigData {

    public String msgCenterUrl;
    public String msgCenterSwitch;
    /**
     * Zero when the body omits them, as primitive fields default to 0.
     */
    public int messageCount;
    public long messageTimeLimit;
    private String personalCfgList;
    /**
     * For example "a:1;b:2" corresponds to the map a=1, b=2 kept in appSignMap.
     */
    private String appSign;
    private String maskColor;
    /**
     * For example "50" means half opacity, about 127 out of an alpha of 255.
     */
    private String maskRatio;
    private Map<String, String> personalCfg;
    private Map<String, String> appSignMap;

    public String getPersonalCfgList() {
        return personalCfgList;
    }

    public void setPersonalCfg(Map<String, String> personalCfg) {
        this.personalCfg = personalCfg;
    }

    public String getAppSign() {
        return appSign;
    }

    public Map<String, String> getAppSignMap() {
        return appSignMap;
    }

    public void setAppSignMap(Map<String, String> appSignMap) {
        this.appSignMap = appSignMap;
    }

    public String getMaskColor() {
        return maskColor;
    }

    public String getMaskRatio() {
        return maskRatio;
    }

    @Override
    public String toString() {
        // Prints personalCfg but neither personalCfgList nor appSignMap.
        return "InitialConfigData{msgCenterUrl='" + msgCenterUrl + "', msgCenterSwitch='" + msgCenterSwitch
                + "', messageCount=" + messageCount + ", messageTimeLimit=" + messageTimeLimit
                + ", personalCfg=" + personalCfg + ", appSign='" + appSign + "', maskColor='" + maskColor
                + "', maskRatio='" + maskRatio + "'}";
    }
}
