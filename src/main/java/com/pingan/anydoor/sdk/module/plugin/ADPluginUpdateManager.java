/*
 * Fetches the plugin list from a server at most once every ten minutes and caches it when its data
 * version has changed. updatePlugins reads the last request time from memory, or from preferences
 * under "rymPluginRequestTime" on first use. If enough time has passed and no request is in
 * flight, doNetwork sends the request to the address picked by getURL. On success, a new thread
 * records the time, compares versions stored under "plugin_DataVersion", caches the plugins and
 * may refresh business data. On failure the code only clears the in-flight flag.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginJsonConstruct;
import com.pingan.anydoor.sdk.module.plugin.model.PluginParseResult;

import java.util.Map;

/**
 * Plugin request related manager
 */

public class ADPluginUpdateManager {
    private final static String TAG = "ADPluginUpdateManager";
    /**
     * Time of the last successful response in milliseconds; zero means it has not yet been loaded
     * from preferences in this process.
     */
    private long mLastReqTime;
    /**
     * True while a request is outstanding; both callbacks reset it to false.
     */
    private boolean isRequest;

    private ADPluginUpdateManager() {
    }

    public static ADPluginUpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ADPluginUpdateManager INSTANCE = new ADPluginUpdateManager();
    }

    /**
     * 执行更新功能，条件限制:
     * 1、距离上次请求时间必须不少于10分钟
     * 2、当不是正在请求的时候，可以请求
     */
    public void updatePlugins() {
        Logger.d(TAG, "updatePlugins");
        // Reading preferences only while the value is zero means the ten-minute gap still holds
        // across restarts.
        if (mLastReqTime == 0) {
            mLastReqTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), "rymPluginRequestTime", 0);
        }
        // 600000 ms is ten minutes: after a response at time T, a call at T+599999 does nothing,
        // while a call at T+600000 proceeds if no request is in flight.
        if (System.currentTimeMillis() - mLastReqTime >= 600000L && !isRequest) {
            // Set before sending so that calls made during the request are skipped.
            isRequest = true;
            doNetwork();
        }
    }

    private void doNetwork() {
        AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();
        Map<String, String> map = HttpConstants.getAnydoorInfoRequestParams();
        String dataVersion = anydoorInfo.dataVersion;
        // The request carries the data version held by AnydoorInfoInternal, alongside the common
        // request parameters.
        map.put("dataVersion", dataVersion);
        Logger.d(TAG, "START UPDATE PLUGIN");
        String url = getURL();
        NetAPI.getInstance().sendRequest(
                NetAPI.getInstance().create(IAnydoorNetApi.class).getPluginList(url, map),
                new INetCallback<String>() {
                    @Override
                    public void onSuccess(final String reponse) {
                        // Parsing, preference writes and caching run on a newly started thread
                        // rather than inside the callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                isRequest = false;
                                Logger.i(TAG, "request plugin success content=" + reponse);
                                PluginParseResult parseResult = PluginJsonConstruct.parseResult(reponse);
                                // The time is stored before the null check, so even an unparsable
                                // response delays the next request by ten minutes.
                                mLastReqTime = System.currentTimeMillis();
                                PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "rymPluginRequestTime", mLastReqTime);
                                if (parseResult == null) {
                                    return;
                                }
                                String requestDataVersion = parseResult.versionCode;
                                String localDataVersion = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "plugin_DataVersion", "");
                                // A skip happens only when the server version is non-empty and
                                // equals the stored one; an empty server version always leads to a
                                // store and a recache.
                                if (!TextUtils.isEmpty(requestDataVersion) && requestDataVersion.equals(localDataVersion)) {
                                    Logger.d(TAG, "数据版本未变，不做更新");
                                    return;
                                }
                                PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "plugin_DataVersion", requestDataVersion);
                                ADPluginCacheManager.getInstance().cacheNetworkPlugins(parseResult.pluginList);
                                // Business data is refreshed only when personal center info
                                // already exists.
                                if (ADPersonalCenterManager.getInstance().getPersonalCenterInfo() != null) {
                                    ADCommonBusinessManager.getInstance().updateBizData(null);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFailed(int errCode, String errInfo) {
                        // The request time is left unchanged, so the next updatePlugins call can
                        // retry at once.
                        isRequest = false;
                        Logger.d(TAG, "UPDATE FAILED" + errInfo);
                    }
                });
    }

    /**
     * 获取插件列表请求地址
     */
    private String getURL() {
        String url;
        // Only an environment exactly equal to "prd" selects the production address; any other
        // value, including null, selects the staging address.
        boolean isProduct = "prd".equals(AnydoorInfoInternal.getInstance().environment);
        url = isProduct ? "https://prd.service.example/maam/getPluginList.do" : "https://stg.service.example:9041/maam/getPluginList.do";
        return url;
    }
}
