package com.pingan.anydoor.sdk;

/**
 * 详细信息配置数据类
 */

public class AnydoorInfo {
    public String userId;//用户唯一参数
    public String appDevicedId;//设备唯一参数
    public String appId;//应用标识

    public String dataVersion;//数据版本号
    public String environment;//当前环境 分为 stg2和 prd
    public String isOpenBulueAnima; // 是否开启动画
    public String logState;//是否开启Log
    public String openPluginAnim; // 打开插件的动画

    /**
     * Every field except isOpenBulueAnima gets a non-null default; isOpenBulueAnima stays null
     * until the host sets it.
     */
    public AnydoorInfo() {
        super();
        this.userId = "";
        this.appDevicedId = "";
        this.appId = "";
        this.dataVersion = "";
        this.environment = "prd";
        this.logState = "close";
        this.openPluginAnim = "RIGHT_LEFT";//默认右到左的动画
    }
}
