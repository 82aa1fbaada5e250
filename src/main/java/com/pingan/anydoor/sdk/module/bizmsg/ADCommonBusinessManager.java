/*
 * Fetches per-plugin business messages from each plugin's message URL and keeps the latest result
 * for each plugin uid in memory. A refresh starts from updateBizData, or from
 * checkAndUpdateBizData, which enforces a ten-minute gap using a timestamp stored in preferences.
 * Both paths go on only when the logged-in user has an SSO ticket. For each plugin with a message
 * URL, a request carries the SDK parameters, the ticket and a JSON pluginList with a signature. A
 * success stores the reply in the map and posts an update event on EventBus; a failure posts a
 * clear event.
 */
package com.pingan.anydoor.sdk.module.bizmsg;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.TimeUtil;
import com.pingan.anydoor.sdk.module.bizmsg.model.BizData;
import com.pingan.anydoor.sdk.module.bizmsg.model.CommonBusiMessage;
import com.pingan.anydoor.sdk.module.bizmsg.model.CommonBussinsessInfo;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用消息管理器
 */
public class ADCommonBusinessManager {

    private static final String TAG = "ADCommonBusinessManager";
    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    private static final long MIN_BIZDATA_TIME = 1000 * 60 * 10;//刷新时间,不能小于10分钟

    private static volatile ADCommonBusinessManager mInstance;


    /**
     * Maps each plugin uid to its latest business data. A successful response with code "0"
     * replaces the entries of the plugins it carries.
     */
    private HashMap<String, BizData> mBizData = new HashMap<String, BizData>();
    /**
     * Time of the last successful response; it is saved to preferences on success and reloaded
     * from there by checkAndUpdateBizData.
     */
    private long mLastRequestTime = 0;
    /**
     * Set before each request is sent and cleared in either callback; checkAndUpdateBizData skips
     * refreshing while it is set.
     */
    private boolean mIsRequsting = false;

    private ADCommonBusinessManager() {
        this.mIsRequsting = false;
    }

    public static ADCommonBusinessManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clearBizData() {
        if (mBizData != null) {
            mBizData.clear();
        }
    }

    /**
     * 根据插件id获取通用服务
     *
     * @param pluginId id
     * @return 通用消息
     */
    public BizData getBizDataById(String pluginId) {
        BizData bizData = null;
        // A null pluginId returns null without looking up the map.
        if (null != mBizData && null != pluginId) {
            bizData = mBizData.get(pluginId);
        }
        return bizData;
    }

    /**
     * 是否包含对应插件id的通用消息
     *
     * @return 包含
     */
    public boolean containsBizDataById(String pluginId) {
        return null != mBizData && mBizData.containsKey(pluginId);
    }

    /**
     * 更新通用业务数据
     *
     * @param pluginUid id
     */
    public void updateBizData(String pluginUid) {
        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
        // Requests are made only when a login exists and carries a non-empty SSO ticket; otherwise
        // the call does nothing.
        if(!TextUtils.isEmpty(loginInfo != null ? loginInfo.mamcSsoTicket : null)){
            updataPluginContent(pluginUid);
        }
    }

    private void updataPluginContent(String plugUid) {
        // A null uid refreshes every plugin that has messages, with one request per plugin; a
        // given uid refreshes just that plugin.
        if (plugUid == null) {
            List<String> plugUidList = getComBizPluginUidList();
            if (plugUidList != null && plugUidList.size() > 0) {
                for (String uid : plugUidList) {
                    PluginInfo updataPlugin = ADPluginManager.getPluginById(uid);
                    updateCombizData(uid, updataPlugin);
                }
            }
        } else {
            ADPluginManager.getStandandPlugins();
            PluginInfo updataPlugin = ADPluginManager.getPluginById(plugUid);
            updateCombizData(plugUid, updataPlugin);
        }

    }

    private void updateCombizData(final String pluginUid, PluginInfo plugInfo) {
        AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();
        // Plugins the plugin manager does not know are skipped without a request.
        if (plugInfo == null) {
            return;
        }
        String messageUrl = plugInfo.messageUrl;
        Logger.i(TAG, "messageUrl="+messageUrl);
        //sdk参数校验
        if (!TextUtils.isEmpty(messageUrl) && HttpConstants.hasRequiredAnydoorInfo()) {
            Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
            // Called once per plugin, so pluginList here describes only the uid passed in.
            String jsonParams = getPluginListExtraParams(pluginUid);
            params.put("pluginList", jsonParams);
            LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
            String ticket = "";
            if(loginInfo != null) {
                ticket = loginInfo.mamcSsoTicket;
            }
            // ssoTicket is sent as an empty string when no login is present.
            params.put("ssoTicket", ticket);
            params.put("dataVersion", anydoorInfo.dataVersion);
            Logger.i(TAG, "请求通用消息-->" + messageUrl);
            Logger.i(TAG, "请求通用消息-->ticket=" + (TextUtils.isEmpty(ticket) ? "" : "***"));
            mIsRequsting = true;
            // The callbacks capture pluginUid, so the events they post name the plugin this
            // request was for.
            NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).getCombizData(messageUrl, params), new INetCallback<CommonBusiMessage>() {
                @Override
                public void onSuccess(CommonBusiMessage data) {
                    Logger.i(TAG, "通用消息请求成功-->" + data);
                    mLastRequestTime = System.currentTimeMillis();
                    // Persisting the time lets the ten-minute check hold across process restarts.
                    PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "commonBusinessReqTime", mLastRequestTime);
                    // convertJson runs before the event is posted, so listeners read the updated
                    // map.
                    convertJson(data);
                    notifyDataChanged(pluginUid);
                    mIsRequsting = false;
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Logger.i(TAG, "通知积分消息请求失败-->" + pluginUid);
                    // On failure the map entry is left in place, and only the clear event is
                    // posted for this plugin.
                    EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_CLEAR_COMBIZ, pluginUid));
                    mIsRequsting = false;
                }

            });
        }

    }

    /**
     * 检查并更新服务数据，如离上次更新时间超过10分钟，则更新
     */
    public void checkAndUpdateBizData() {
        long now = System.currentTimeMillis();
        // The stored time is read instead of the field; when nothing is stored it is 0, so now
        // minus 0 exceeds 600000 and a refresh starts.
        mLastRequestTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), "commonBusinessReqTime", 0);
        // Math.abs also treats a stored time more than ten minutes in the future as stale.
        if (!mIsRequsting && Math.abs(now - mLastRequestTime) > MIN_BIZDATA_TIME) {
            Logger.i(TAG, "离上次更新成功超过10分钟, 开始更新通用消息...");
            updateBizData(null);
        } else {
            Logger.i(TAG, "离上次更新" + (now - mLastRequestTime) / 1000 + " 秒...");
        }
    }


    /**
     * 通知数据变化
     */
    private void notifyDataChanged(String pluginUid) {
        Logger.i(TAG, "通知数据变化DnotifyDataChanged==积分数据拿到之后更新积分"+pluginUid);
        EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_COMBIZ_DATA_UPDATED, pluginUid));
    }

    /**
     * Returns a JSON array string with one object per uid: every message-bearing plugin when the
     * uid is null, otherwise only the given one.
     */
    private String getPluginListExtraParams(String pluginUid) {
        JSONArray jsonArray = new JSONArray();
        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
        String ticket = "";
        if(loginInfo != null) {
            ticket = loginInfo.mamcSsoTicket;
        }
        JSONObject pluginUidObj;
        if (pluginUid == null) {
            List<String> plugUidList = getComBizPluginUidList();
            if (plugUidList != null) {
                for (String uid : plugUidList) {
                    pluginUidObj = getJSONObj(ticket, uid);
                    jsonArray.put(pluginUidObj);
                }
            }
        } else {
            pluginUidObj = getJSONObj(ticket, pluginUid);
            jsonArray.put(pluginUidObj);
        }
        return jsonArray.toString();
    }

    /**
     * Each object has pluginUid, the current time formatted as yyyy-MM-dd HH:mm:ss, and extParam;
     * with a ticket, extParam gets the signature and timestamp that getSSOSHA1 returns for the
     * ticket and login key. Returns null when no login info is present or JSON building fails.
     */
    private JSONObject getJSONObj(String ticket, String uid) {
        JSONObject pluginUidObj = new JSONObject();
        JSONObject extParam = new JSONObject();
        try {
            pluginUidObj.put("pluginUid", uid);
            pluginUidObj.put("updateTime", TimeUtil.getCurrentFormtTime("yyyy-MM-dd HH:mm:ss"));
            if (!TextUtils.isEmpty(ticket)) {
                LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
                if(loginInfo == null) {
                    return null;
                }
                HashMap<String, String> ssoV = PAAnydoorLogin.getInstance().getSSOSHA1(ticket, loginInfo.key);
                String sha1Value = "";
                String timestamp = "";
                if (ssoV != null && ssoV.size() > 0) {
                    sha1Value = ssoV.get("SHA1Value");
                    timestamp = ssoV.get("timestamp");
                }
                // When getSSOSHA1 returns nothing, both fields are sent as empty strings; a
                // returned map lacking a key yields null, and that key is then omitted.
                if (sha1Value != null) {
                    extParam.put("signature", sha1Value);
                }
                if (null != timestamp) {
                    extParam.put("timestamp", timestamp);
                }
            }
            pluginUidObj.put("extParam", extParam);
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
            pluginUidObj = null;
        }
        return pluginUidObj;
    }

    private void convertJson(CommonBusiMessage commonMessage) {
        if (null == commonMessage) {
            return;
        }
        // Any top-level code other than "0" leaves the map unchanged.
        if ("0".equals(commonMessage.getCode())) {
            List<CommonBussinsessInfo> businessInfos = commonMessage.getBody();
            if (null == businessInfos) {
                return;
            }
            // Each request carries one plugin, so only the plugins in this response are
            // replaced; the others keep their data.
            mBizData = (HashMap<String, BizData>) mBizData.clone();
            for (CommonBussinsessInfo info : businessInfos) {
                if (null == info) {
                    continue;
                }
                // The old entry is removed first, so a plugin whose resultCode is not "0" ends up
                // with no data instead of stale data.
                mBizData.remove(info.getPluginUid());
                if ("0".equals(info.getResultCode())) {
                    mBizData.put(info.getPluginUid(), info.getBizData());
                }

            }
        }
    }

    /**
     * For "SET" category plugins, collects the sub-plugins whose hasMessage is "Y"; other plugins
     * are added themselves when flagged. Comparisons ignore case, and a missing plugin list gives
     * an empty result.
     */
    private List<String> getComBizPluginUidList() {
        List<String> plugUidList = new ArrayList<String>();
        List<PluginInfo> plugs = ADPluginManager.getStandandPlugins();
        if (plugs != null) {
            for (PluginInfo plugin : plugs) {
                if (plugin == null) {
                    continue;
                }
                if ("SET".equalsIgnoreCase(plugin.category)) {
                    if (plugin.subPluginInfos != null && plugin.subPluginInfos.size() > 0) {
                        for (PluginInfo subPlugIf : plugin.subPluginInfos) {
                            if ("Y".equalsIgnoreCase(subPlugIf.hasMessage)) {
                                plugUidList.add(subPlugIf.pluginUid);
                            }
                        }
                    }
                } else {
                    if (plugin != null && "Y".equalsIgnoreCase(plugin.hasMessage)) {
                        plugUidList.add(plugin.pluginUid);
                    }
                }

            }
        }
        return plugUidList;
    }

    /**
     * Loaded on the first getInstance call, so the manager is built lazily and only once.
     */
    private static class SingletonHolder {
        private static final ADCommonBusinessManager INSTANCE = new ADCommonBusinessManager();
    }
}
