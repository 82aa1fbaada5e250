/*
 * Sets up the app when its process starts: crash reporting (uploads limited by process),
 * statistics, shared GameCenterManager state and config, the signing cipher, API metadata, the
 * cache folder, the channel id, WeChat share and pay handles, server time, and the speech and
 * social-sharing SDKs. It also counts started activities through lifecycle callbacks, and when the
 * last one stops it requests server info again. getProcessName reads the current process name from
 * /proc for the crash-report decision.
 */
package com.pingan.jisu.gamehall;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.app.lib.a;
import com.iflytek.cloud.SpeechUtility;
import com.pingan.gamecenter.GameCenterConfig;
import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.crypto.RsaCipher;
import com.pingan.gamecenter.manager.LoginLogger;
import com.pingan.gamecenter.resource.RawId;
import com.pingan.gamecenter.util.SignHelper;
import com.pingan.jisu.gamehall.push.ServerTimeSync;
import com.pingan.jisu.gamehall.share.WeChatShare;
import com.pingan.jisu.gamehall.util.AnyDoorHelper;
import com.pingan.jkframe.stat.StatDispatcher;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.CacheDirManager;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.wxpay.WxPayHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 应用程序的顶级容器
 */
public class GameHallApplication extends Application {
    private static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**腾讯BUGLY*/
    private String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    
    
    /**
     * Set at the start of onCreate, so getInstance returns null before then and this application
     * afterwards.
     */
    private static GameHallApplication instance;

    public static GameHallApplication getInstance() {
        return instance;
    }



    @Override
    public void onCreate() {
        super.onCreate();

		instance = this;
		// 初始化BUGLY，只在主进程上报
        String packageName = getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Uploads are also allowed when the process name cannot be read and getProcessName returns
        // null.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, true, strategy);


        StatDispatcher.register();
        GameCenterManager.appKey = null;
        // appContext has to be set before the SignHelper line below, which reads it to open the
        // certificate resource.
        GameCenterManager.appContext = this;
        GameCenterConfig.loadConfig(this);
        DisplayUtil.initDisplayMetrics(this);
        // Opens the raw certificate resource through the id that ResourceIds resolves, and stores
        // the RSA cipher built from it in SignHelper.cipher.
        SignHelper.cipher = RsaCipher.fromCertificate(GameCenterManager.appContext.getResources().openRawResource(ResourceIds.getResourceId(this, RawId.wlt_app_sign)));
        ApiMetaRegistry.loadMetas(this, null);

        CacheDirManager.setCacheDirName(".jkg_cache/");
        a.a = this;
        LoginLogger.enabled = !StringUtil.isEmpty(null);
        // 设置渠道统计ID
        try {
            // Reads TD_CHANNEL_ID from the application's manifest meta-data; if the package lookup
            // fails, the exception is printed and channelId keeps its earlier value.
            String channelId = getPackageManager().getApplicationInfo(getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("TD_CHANNEL_ID");
            GameCenterManager.channelId = channelId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The share handle is created and registered with WX_APP_ID here, and onTerminate
        // unregisters it if it is set.
        WeChatShare.api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        WeChatShare.api.registerApp(WX_APP_ID);

        //注册wxapi
        WxPayHelper.api = WXAPIFactory.createWXAPI(this, null);
        WxPayHelper.api.registerApp(WX_APP_ID);

        // Requests server info once at startup; the lifecycle callback below repeats the request
        // each time the count of started activities drops to zero.
        ServerTimeSync.requestServerInfo();

        // 初始化讯飞语音平台
        SpeechUtility.createUtility(this, "appid=" + IFLYTEK_APP_ID);

        //微信 appID appsecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");

        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");

        //开启Debug，查看LOG
        Config.DEBUG = true;

        UMShareAPI.get(this);

        Config.isJumptoAppStore = true;

        AnyDoorHelper.initAnyDoor(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity arg0) {
                // For example, A starts (1), B starts (2), A stops (1), B stops (0), and only that
                // last stop triggers the request.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    ServerTimeSync.requestServerInfo();
                }
            }

            @Override
            public void onActivityStarted(Activity arg0) {
                startedActivityCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {}

            @Override
            public void onActivityResumed(Activity arg0) {
                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append("进入：");
                msgBuilder.append(arg0.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity arg0) {}

            @Override
            public void onActivityDestroyed(Activity arg0) {}

            @Override
            public void onActivityCreated(Activity arg0, Bundle arg1) {}
        });
    }

    /**
     * Counts activities between onStart and onStop; this field initializer runs when the object is
     * built, so the count is 0 before onCreate registers the callbacks.
     */
    private int startedActivityCount = 0;


    @Override
    public void onTerminate() {
        if (WeChatShare.api != null) {
            WeChatShare.api.unregisterApp();
        }

        super.onTerminate();
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes. readLine keeps those bytes
            // because there is no newline, and trim removes them because it strips characters up
            // to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // An empty file makes readLine return null, and that null is returned as is; any
            // thrown error falls through to the null at the end, and finally closes the reader in
            // both cases.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
