/*
 * Keeps one shared record of app and device details for the SDK. Its fields start from the base
 * class defaults, plus a default app version and the SDK version constant. init then fills the
 * device id, OS version and app version from the Android context, and copies every field of the
 * given AnydoorInfo. Code that reads getInstance() therefore sees real values only after init has
 * run.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;

import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.sdk.common.talkingdata.proxy.TalkingDataProxy;
import com.pingan.anydoor.sdk.common.utils.Tools;

/**
 * 任意门信息内部数据类
 */

public class AnydoorInfoInternal extends AnydoorInfo {
    public final static String SDK_VERSION = "4.0.0.10";
    /**
     * Created eagerly when the class loads. The constructor stays public, so this is only the
     * instance reached through getInstance, not necessarily the only one.
     */
    private static AnydoorInfoInternal instance = new AnydoorInfoInternal();
    public static final String DATE = "2017-08-03";
    
    public String appVersion;//应用版本号
    public String deviceId;//设备唯一值
    public String deviceType;//系统类型
    public String osVersion;//系统版本号
    public String sdkVersion;//任意门版本号

    public static AnydoorInfoInternal getInstance() {
        return instance;
    }
    
    public AnydoorInfoInternal() {
        super();
        // Kept until init replaces it with the version name read from the context.
        this.appVersion = "1.0.0";//默认参数
        this.deviceId = "";
        this.deviceType = "";
        this.osVersion = "";
        this.sdkVersion = SDK_VERSION;
    }
    
    /**
     * 初始化AnydoorInfoInternal数据，便于使用
     * 
     * @param context 上下文对象
     * @param anydoorInfo 任意门数据信息类对象
     */
    public void init(Context context, AnydoorInfo anydoorInfo) {
        // The context-derived fields are written first, then the argument is copied field by
        // field. A null anydoorInfo therefore throws after the device fields have already changed.
        this.deviceId = TalkingDataProxy.getDeviceId(context);
        this.deviceType = "android";
        this.osVersion = Tools.getOSVersion();
        
        this.userId = anydoorInfo.userId;
        this.appDevicedId = anydoorInfo.appDevicedId;
        this.appId = anydoorInfo.appId;
        // The app version comes from the context, not from the argument. sdkVersion is not touched
        // here and stays SDK_VERSION.
        this.appVersion = HFAppUtils.getVersionName(context);
        this.dataVersion = anydoorInfo.dataVersion;
        this.environment = anydoorInfo.environment;
        this.isOpenBulueAnima = anydoorInfo.isOpenBulueAnima;
        this.logState = anydoorInfo.logState;
        this.openPluginAnim = anydoorInfo.openPluginAnim;
    }
}
