/*
 * Holds two server-provided lists for plugin pages: tucao entries and in-page ad entries. Both are
 * kept in memory and as serialized files in the app's files directory. The constructor restores
 * both files on a background thread. checkAndUpdatePluginTucaoList throttles network requests
 * using timestamps and success flags kept in preferences, and asks for tucao data before ad data.
 * Successful responses replace the in-memory list, rewrite its file and record the request time.
 * preDealPluginAd decides whether a given ad may be shown on a page. openAdPage acts on a clicked
 * ad and reports the click through pluginAdATD.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdJsonContent;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfoJsonContent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.CommonUtils;
import com.pingan.anydoor.sdk.common.utils.SaveObjUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;
import com.pingan.anydoor.sdk.module.plugin.utils.PluginConstant;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件内部插页广告管理类
 */
public class PluginAdManager {

    /**
     * Null until restored from file or fetched from the server, so callers of the getters must
     * handle null.
     */
    private List<PluginAdInfo> mPluginAdList;
    private List<TuchaoInfo> mTucaoList;
    /**
     * Reloaded from preferences on every throttling check rather than kept between calls.
     */
    private long mLastTucaoReqTime;
    private boolean mLastTucaoUpdateSuccess;
    private static final String TAG = "PluginAdManager";
    private static final String TUCAO_OBJ_FILE = "TUCAO_OBJ_FILE";
    private static final String AD_OBJ_FILE = "AD_OBJ_FILE";
    /**
     * Written by preDealPluginAd as a side effect, even for ads it then rejects; it is "" before
     * the first call.
     */
    private String displayPositionUrl = "";
    /**
     * Volatile because it is set on the calling thread and cleared in network callbacks; while
     * true, checkAndUpdatePluginTucaoList returns at once and neither list is requested.
     */
    private volatile boolean isRequesting = false;

    private static class InstanceHolder {
        private static final PluginAdManager INSTANCE = new PluginAdManager();
    }

    public static PluginAdManager getInstance() {
        return PluginAdManager.InstanceHolder.INSTANCE;
    }

    /**
     * Restoring runs asynchronously, so for a short time after the first getInstance the getters
     * may still return null.
     */
    private PluginAdManager() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If no context is available yet, nothing is restored and both lists stay as they
                // are.
                if (PAAnydoorInternal.getInstance().getContext() == null) {
                    return;
                }
                //读取缓存中的吐槽信息
                List<TuchaoInfo> tucaos = (List<TuchaoInfo>) SaveObjUtil.restoreFromFile((PAAnydoorInternal.getInstance().getContext().getFilesDir()) + File.separator + TUCAO_OBJ_FILE);
                // A null restore result leaves the field unchanged.
                if (tucaos != null) {
                    mTucaoList = tucaos;
                    Logger.d(TAG,"CACHE TUCAO=" + mTucaoList.size());
                }
                //读取缓存中的广告信息
                List<PluginAdInfo> adlist =  (List<PluginAdInfo>) SaveObjUtil.restoreFromFile((PAAnydoorInternal.getInstance().getContext().getFilesDir()) + File.separator + AD_OBJ_FILE);
                if (adlist != null) {
                    mPluginAdList = adlist;
                    Logger.d(TAG,"CACHE AD=" + mPluginAdList.size());
                } else {
                    Logger.i(TAG,"adlist == null");
                }

            }
        }).start();

    }

    /**
     * 获取吐槽列表
     *
     * @return
     */
    public List<TuchaoInfo> getmTucaoList() {
        return mTucaoList;
    }

    /**
     * 获得插页广告列表
     *
     * @return
     */
    public List<PluginAdInfo> getmPluginAdList() {
        return mPluginAdList;
    }

    /**
     * 调用此接口请求更新吐槽和插页广告数据，请求间隔有策略限制
     */
    public void checkAndUpdatePluginTucaoList() {
        if (isRequesting) {
            return;
        }
        long current = System.currentTimeMillis();
        // The success flag is read from the boolean stored under "requestPluginTuCaoSuccessTime";
        // both values start as 0 and false before any successful request.
        mLastTucaoReqTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCaoTime", 0);
        mLastTucaoUpdateSuccess = PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCaoSuccessTime", false);
        // Math.abs keeps the interval positive if the clock moved backwards. After a success, the
        // interval must exceed SUCCESS_REQ_INTERVAL; otherwise it must exceed
        // FAILURE_REQ_INTERVAL. On first use the stored time is 0, so the interval equals the
        // current epoch milliseconds.
        long interval = Math.abs(current - mLastTucaoReqTime);
        if ((mLastTucaoUpdateSuccess && interval > PluginConstant.SUCCESS_REQ_INTERVAL) || (!mLastTucaoUpdateSuccess && interval > PluginConstant.FAILURE_REQ_INTERVAL)) {
            updateTucaoList();
        } else {
            Logger.d(TAG,"request tucao time = " + interval);
        }
        //请求完吐槽之后再去请求插页广告
        checkAndUpdatePluginAdList();
    }

    /**
     * 调用此接口请求更新插页广告数据，请求间隔有策略限制
     */
    private void checkAndUpdatePluginAdList() {
        long current = System.currentTimeMillis();
        long lastTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), "requestPluginAdTime", 0);
        boolean lastUpdteSuccess = PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "requestPluginAdSuccessTime", false);
        long interval = Math.abs(current - lastTime);
        // Same throttling rule as for tucao, using the ad-specific preference keys.
        if ((lastUpdteSuccess && interval > PluginConstant.SUCCESS_REQ_INTERVAL) || (!lastUpdteSuccess && interval > PluginConstant.FAILURE_REQ_INTERVAL)) {
            updateADList();
        } else {
            Logger.d(TAG,"request pluginad time = " + interval);
        }
    }

    //从服务器获取吐槽列表并缓存到本地
    private void updateTucaoList() {
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        String url = getTuoCaoURL();
        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
        // The shared Anydoor request parameters are extended with the current data version.
        params.put("dataVersion", info.dataVersion);
        Logger.i(TAG,"request tucao url=" + url + "?" + params.toString());
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).sendPostRequest(url, params), new INetCallback() {
            public void onSuccess(Object o) {
                handleTucaoSuccess((String) o);
            }

            // A failure writes nothing to preferences, so the next check still measures from the
            // last successful request time and flag.
            public void onFailed(int code, String msg) {
                Logger.i(TAG,"request tucao fail " + msg);
            }

            public void handleTucaoSuccess(String content) {
                Logger.i(TAG,"request tucao success content=" + content);
                // The request time and success flag are recorded even when saveTucaoData fails to
                // parse the content, because it catches its own exceptions.
                saveTucaoData(content);
                PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCaoTime", System.currentTimeMillis());
                PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCaoSuccessTime", true);
            }

        });
    }

    //从服务器获取插页广告列表并缓存到本地
    private void updateADList() {
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        String url = getPluginADURL();
        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
        params.put("dataVersion", info.dataVersion);
        Logger.i(TAG,"request pluginad url=" + url + "?" + params.toString());
        // Set before sending and cleared in both callbacks, which blocks overlapping checks while
        // an ad request is in flight.
        isRequesting = true;
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).sendPostRequest(url, params), new INetCallback() {
            public void onSuccess(Object o) {
                handleAdSuccess((String) o);
            }

            public void onFailed(int code, String msg) {
                Logger.i(TAG,"request updateADList fail " + msg);
                isRequesting = false;
            }

            public void handleAdSuccess(String content) {
                Logger.i(TAG,"request pluginad success content=" + content);
                saveAdData(content);
                PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "requestPluginAdTime", System.currentTimeMillis());
                PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "requestPluginAdSuccessTime", true);
                isRequesting = false;
            }

        });

    }

    private void saveTucaoData(String content) {
        try {
            // Any parsing error, including a missing body, is logged and leaves the previous list
            // and file untouched. The field is assigned before the file is written, so a failed
            // write changes only the in-memory list.
            TuchaoInfoJsonContent tuCaoContent = JsonUtil.jsonToObjectByClass(content, TuchaoInfoJsonContent.class);
            mTucaoList = tuCaoContent.getBody().getData();
            SaveObjUtil.saveObjectToFile((Serializable) mTucaoList, (PAAnydoorInternal.getInstance().getContext().getFilesDir()) + File.separator + TUCAO_OBJ_FILE);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private void saveAdData(String content) {
        try {
            Logger.i(TAG, "content = " + content);
            PluginAdJsonContent pluginAdContent = JsonUtil.jsonToObjectByClass(content, PluginAdJsonContent.class);
            mPluginAdList = pluginAdContent.getBody().getData();
            // If the response has no data list, the field has already been set to null when size()
            // throws, and the catch skips writing the file.
            Logger.i(TAG, "mPluginAdList.size = " + mPluginAdList.size());
            Logger.i(TAG,"恢复:" + JsonUtil.objectToJsonString(pluginAdContent));
            SaveObjUtil.saveObjectToFile((Serializable) mPluginAdList, (PAAnydoorInternal.getInstance().getContext().getFilesDir()) + File.separator + AD_OBJ_FILE);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 根据广告信息判断如何打开，打开动作和点击打点放到这里来实现
     *
     * @param ADInfo     广告信息
     * @param activity   当前页面
     * @param pluginInfo 插件信息
     * @param pageUrl    当前页面url
     */
    public void openAdPage(PluginAdInfo ADInfo, CacheableWebViewActivity activity, PluginInfo pluginInfo, String pageUrl) {
        // Open types match case-insensitively. "webview" opens openURL if it is a valid URL. "app"
        // launches by URI, falling back to appH5Url. "plugin" opens the targetId plugin, falling
        // back to openURL. Any other type opens nothing. ADInfo must not be null.
        if ("webview".equalsIgnoreCase(ADInfo.getOpenType()) && !TextUtils.isEmpty(ADInfo.getOpenURL())) {
            if (CommonUtils.isValidURL(ADInfo.getOpenURL())) {
                WebViewActivityFinder.startWebViewActivity(ADInfo.getOpenURL(), "活动", "");
            }
        } else if ("app".equalsIgnoreCase(ADInfo.getOpenType())) {
            if (!OpenAppUtil.launchAppByUri(activity, ADInfo.getOpenURL())) {
                if (CommonUtils.isValidURL(ADInfo.getAppH5Url())) {
                    WebViewActivityFinder.startWebViewActivity(ADInfo.getAppH5Url(), "活动", "");
                }
            }

        } else if ("plugin".equalsIgnoreCase(ADInfo.getOpenType())) {
            if (!TextUtils.isEmpty(ADInfo.getTargetId())) {
                if (!ADOpenPluginManager.getInstance().openPlugin(ADInfo.getTargetId())) {
                    if (CommonUtils.isValidURL(ADInfo.getOpenURL())) {
                        WebViewActivityFinder.startWebViewActivity(ADInfo.getOpenURL(), "活动", "");
                    }
                }
            }
        }
        // The click is reported whatever the open outcome; it is dropped inside pluginAdATD when
        // pluginInfo is null.
        pluginAdATD(pluginInfo, ADInfo, "页面广告位点击", pageUrl);
    }

    /**
     * 插页广告判断是否满足展示规则，若都满足返回广告信息
     *
     * @param pluginAdInfo 广告配置信息
     * @param pluginInfo   插件信息
     * @param pageUrl      页面
     * @return null 不展示， !null 展示
     */
    public PluginAdInfo preDealPluginAd(PluginAdInfo pluginAdInfo, PluginInfo pluginInfo, Context context, String pageUrl) {
        //广告类型为空的，在老版本，不处理
        if (TextUtils.isEmpty(pluginAdInfo.getOpenType())) {
            Logger.i("addebug","旧广告，不显示");
            return null;
        }

        String displayRule = pluginAdInfo.getDisplayRule();
        // Keyed by ad code; -1 means the ad has never been recorded as shown. This method only
        // reads the value.
        long lastShowTime = SharedPrefUtils.getLong(context, pluginAdInfo.getAdCode(), -1);
        // Rule "0" allows one showing ever and rule "1" one per day as judged by Tools.isToday;
        // any other rule value has no frequency limit.
        if ("0".equals(displayRule) && lastShowTime != -1) {//只展示一次
            Logger.i("addebug","只展示一次，已经展示过了，不再展示广告");
            return null;
        } else if ("1".equals(displayRule) && Tools.isToday(lastShowTime)) {//一天展示一次
            Logger.i("addebug","一天展示一次，已经展示过了，不再展示广告");
            return null;
        }
        //url为空时在所有页面都显示，url不为空时只在该页面展示
        displayPositionUrl = pluginAdInfo.getDisplayUrl();
        if (!TextUtils.isEmpty(displayPositionUrl)) {
            // Exact string equality is used, so a configured "a/b.html" rejects a page
            // "a/b.html?x=1"; a null pageUrl passes this check.
            if (pageUrl != null && !pageUrl.equals(displayPositionUrl)) {
                Logger.i("addebug","该页面不展示广告:当前页面url = " + pageUrl + "----配置页url = " + displayPositionUrl);
                return null;
            }
        }

        if (TextUtils.isEmpty(pluginAdInfo.getType())) {
            Logger.i("addebug","广告类型无效，不显示广告");
            return null;
        }

        // Only type "img" needs a non-empty image array; any other non-empty type is treated as
        // text and needs non-empty getContext content.
        if (pluginAdInfo.getType().equals("img") && (pluginAdInfo.getImgUrl() == null || pluginAdInfo.getImgUrl().length == 0)) {
            Logger.i("addebug","图片广告但没有图片，不显示广告");
            return null;
        }

        if (!pluginAdInfo.getType().equals("img") && TextUtils.isEmpty(pluginAdInfo.getContext())) {
            Logger.i("addebug","文字广告但没有广告文字，不显示广告");
            return null;
        }

        // The ad code is checked last, after it has already been used as the preference key above.
        if (TextUtils.isEmpty(pluginAdInfo.getAdCode())) {
            Logger.i("addebug","没有广告编码，不显示广告");
            return null;
        }
        // The same object that was passed in is returned, not a copy.
        return pluginAdInfo;
    }

    //获取广告配置页的Url
    public String getDisplayPositionUrl() {
        return displayPositionUrl;
    }

    /**
     * 插页广告打点
     *
     * @param pluginInfo 插件信息
     * @param adInfo     广告信息
     * @param eventId    事件
     * @param adPage     广告所在页面
     */
    public void pluginAdATD(PluginInfo pluginInfo, PluginAdInfo adInfo, String eventId, String adPage) {
        // Nothing is recorded if either argument is null; individual map values such as the target
        // plugin id may still be null.
        if (pluginInfo != null && adInfo != null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("Pluginid", pluginInfo.pluginUid);
            maps.put("targetPluginid", adInfo.getTargetPluginId());
            maps.put("OpenType", adInfo.getOpenType());
            maps.put("ADID", adInfo.getAdCode());
            maps.put("Adtype", adInfo.getDisplayRule());
            maps.put("Adpage", adPage);
            TDManager.setTalkingData("插件页广告", eventId, maps);
        }
    }

    /**
     * 插页广告打点，插件信息从Intent中读取
     *
     * @param in      携带插件信息的Intent
     * @param adInfo  广告信息
     * @param eventId 事件
     * @param adPage  广告所在页面
     */
    public void pluginAdATD(Intent in, PluginAdInfo adInfo, String eventId, String adPage) {
        if (in == null) {
            return;
        }
        // Reads the "plugin" extra; if it is absent the cast yields null and the overload below
        // records nothing.
        PluginInfo pinfo = (PluginInfo) in.getSerializableExtra("plugin");
        pluginAdATD(pinfo, adInfo, eventId, adPage);
    }

    private String getPluginADURL() {
        // "prd" selects the production endpoint; any other environment value selects the other
        // one, as in getTuoCaoURL.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://maam.example/lottery/api/v2/getBannerListByAppId.do";
        } else {
            return "https://maam-stg.example:9041/lottery/api/v2/getBannerListByAppId.do";
        }
    }

    private String getTuoCaoURL() {
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://maam.example/maam/buoy/getBuoyList.do";
        } else {
            return "https://maam-stg.example:9041/maam/buoy/getBuoyList.do";
        }
    }
}
