/*
 * Keeps one server-supplied configuration in memory and in the t_initial_config table, and derives
 * message limits, app-sign values and a shade color from it. requestInitialConfig checks a stored
 * timestamp and a stored success flag to decide whether to fetch. The request callback writes the
 * response body, passed through DBUtil.encrypt, as a table row, then calls initData. initData
 * rereads the first row into configData, rebuilds the personal-config and app-sign maps, and posts
 * the shade color on EventBus. Until configData is loaded, getters return defaults or clamped
 * values, and getInitialConfigData loads it lazily.
 */
package com.pingan.anydoor.anydoorui.module.configure;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.db.DBUtil;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.NetworkUtil;
import com.pingan.anydoor.sdk.common.utils.TimeUtil;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitialConfig {

    private static final String INITIAL_CONFIG = "initialConfig";
    private static final String COMMAND = "command";
    private static final String TAG = "InitialConfig";

    /**
     * Cached shade color. The constructor seeds it from a resource, and getShadeColor overwrites
     * it whenever configData exists. rgbColorToInt returns it unchanged when the mask fields are
     * empty.
     */
    private int mShadeColor = 0;

    private InitialConfigData configData = null;

    /**
     * Floor for getMsgCount and the open bounds for getMsgTimeLimit, used when the configured
     * values are missing or out of range.
     */
    private int msgCountDf = 10;
    private long msgTimeLimitMin = 180L;
    private long msgTimeLimitMax = 3600L;

    /**
     * Time the last request finished, on success or failure. It is held only in memory, so it is 0
     * after process start, and the one-minute backoff check in requestInitialConfig passes on the
     * first call.
     */
    private long mLastTime = 0;

    /**
     * One minute in milliseconds. After a failed request, another forced fetch waits at least this
     * long.
     */
    private final long FAILED_TIME_LIMIT = 60 * 1000;

    private InitialConfig() {
        try {
            // If the resource lookup throws, the literal below is used instead.
            mShadeColor = PAAnydoorInternal.getInstance().getContext().getResources().getColor(R.color.rym_center_background);
        } catch (Exception e) {
            Logger.e(TAG, e);
            mShadeColor = 0xe8f6e9;
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        final static InitialConfig instance = new InitialConfig();
    }

    public static InitialConfig getInstance() {
        return InitialConfig.SingletonHolder.instance;
    }

    /**
     * 获取消息中心Url
     */
    public String getMsgCenterUrl() {
        return configData != null ? configData.msgCenterUrl : "";
    }

    /**
     * 获取消息中心配置开关
     */
    public String getMsgCenterSwitch() {
        return configData != null ? configData.msgCenterSwitch : "H";
    }

    /**
     * 获取消息最大保留条数
     */
    public int getMsgCount() {
        int messageCount = 0;

        //小于dataBase最小保留条数错误数值不处理
        if (configData != null && configData.messageCount > msgCountDf) {
            messageCount = configData.messageCount;
        } else {
            messageCount = msgCountDf;
        }
        return messageCount;
    }

    /**
     * 获取消息保存时间
     */
    public long getMsgTimeLimit() {
        long messageTimeLimit = 0;
        // The interval is open at both ends. 600 is kept, but 180, 3600 or 5000 all fall back to
        // 180.
        if (configData != null && configData.messageTimeLimit > msgTimeLimitMin && configData.messageTimeLimit < msgTimeLimitMax) {
            messageTimeLimit = configData.messageTimeLimit;
        } else {
            messageTimeLimit = msgTimeLimitMin;
        }
        return messageTimeLimit;
    }

    /**
     * Only the first row is read. If there is no row, or the JSON fails to parse, configData keeps
     * its previous value. initAppSign still runs on that value.
     */
    private void changeFromDB() {
        //数据库中取数据
        String selectSQL = getSelectSQL();
        Cursor cursor = DBManager.getInstance().rawQuery(selectSQL);
        String configJson = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                configJson = DBUtil.getDBColumStringValue(cursor, "initialConfigInfo");
                try {

                    configData = JsonUtil.jsonToObjectByClass(configJson, InitialConfigData.class);
                    Logger.i(TAG, "configDataStr = " + configJson);
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
            cursor.close();
        }
        try {
            if (configData != null && configJson != null) {
                Logger.i(TAG, "chonggouhou++++" + configData.toString());
                // The same JSON is parsed again as a JSONObject so that personal keys not mapped
                // by InitialConfigData can be read by name.
                JSONObject jsonObject = new JSONObject(configJson);
                //解析个性化配置参数
                String perCfgList = configData.getPersonalCfgList();
                if (perCfgList != null) {
                    // For example, "a,b" yields {a=<value of a>, b=<value of b>}. optString gives
                    // "" for a key that is absent from the JSON.
                    String[] personalCfgKeys = perCfgList.split(",");
                    Map<String, String> map = new HashMap<String, String>();
                    for (String strname : personalCfgKeys) {
                        map.put(strname, jsonObject.optString(strname));
                    }
                    configData.setPersonalCfg(map);
                    Logger.i(TAG, "initdata" + map.toString());
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        initAppSign();
    }

    private void initAppSign() {
        if (configData != null) {
            String appSign = configData.getAppSign();

            Logger.i(TAG, "appSignStr:" + appSign);

            if (appSign == null) {
                return;
            }
            // For example, "k1:v1;k2:v2;bad" gives {k1=v1, k2=v2}. Entries without a colon are
            // dropped, and "k:v:w" keeps only v. A repeated key keeps its last value.
            String[] signs = appSign.split(";");

            Map<String, String> appSignMap = new HashMap<String, String>();
            for (String sign : signs) {
                String[] splitStrings = sign.split(":");

                if (splitStrings.length >= 2) {
                    appSignMap.put(splitStrings[0], splitStrings[1]);
                }
            }

            configData.setAppSignMap(appSignMap);
        }
    }

    /**
     * Returns null when configData, the map or the key is missing. The map exists only after
     * changeFromDB has run on a config that has an app sign.
     */
    public String getAppSignValue(String key) {
        if (configData != null) {
            Map<String, String> appSignMap = configData.getAppSignMap();

            if (appSignMap != null) {
                return appSignMap.get(key);
            }
        }

        return null;
    }

    /**
     * 根据上次更新时间和请求结果，向服务器请求蓝屏参数，请求后取数据库配置信息，
     * 更新UI页面，并保存新数据至数据库
     */
    public void requestInitialConfig() {

        long lastModifyTime = 0;
        try {
            lastModifyTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), INITIAL_CONFIG, 0L);
        } catch (Exception e) {
            Logger.e(TAG, e);
            PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), INITIAL_CONFIG, 0L);
        }
        // True when the last stored result was not success and more than a minute has passed since
        // mLastTime. Right after start mLastTime is 0, so this is true whenever the flag is false.
        boolean requestFail = !PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "configRequestResult", false)
                && Math.abs(System.currentTimeMillis() - mLastTime) > FAILED_TIME_LIMIT;
        // A fetch is forced on first use (no stored time) or after a failure past the backoff.
        // Otherwise a fetch happens at most once per calendar day.
        if (lastModifyTime == 0 || requestFail) {
            //更新UI
            updateInitialConfig();
            return;
        }
        //非当天数据，跟新

        if (!TimeUtil.isToday(lastModifyTime)) {
            updateInitialConfig();
        }
    }

    /**
     * 更新蓝屏UI页面，并保存最新服务端数据至DB
     */
    private void updateInitialConfig() {

        Map<String, String> map = HttpConstants.getAnydoorInfoRequestParams();
        map.put(COMMAND, INITIAL_CONFIG);

        String url = getURL();

        // With no network or no URL, nothing is sent and neither callback runs. configData is then
        // only loaded by getInitialConfigData.
        if (!"INVALID".equals(NetworkUtil.getNetWorkStr(PAAnydoorInternal.getInstance().getContext())) && url != null){

            Logger.i(TAG, map.toString());

            INetCallback<String> callback = new INetCallback<String>() {
                @Override
                public void onSuccess(String model) {
                    String str = model;

                    Logger.i(TAG, "request initConfig success configContent: " + str);
                    // The row is written before initData, so the reload reads the fresh data. The
                    // timestamps are saved after that.
                    parseJson2DB(str);
                    initData();

                    //更新时间
                    mLastTime = System.currentTimeMillis();

                    // The stored time drives the isToday check on later calls. The true flag turns
                    // off the failure branch.
                    PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), INITIAL_CONFIG, mLastTime);
                    PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "configRequestResult", true);
                }

                @Override
                public void onFailed(int code, String msg) {

                    Logger.i(TAG, "request initial config failed!");
                    // The false flag, together with mLastTime, starts the one-minute backoff.
                    // initData still loads whatever row an earlier success stored.
                    PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "configRequestResult", false);
                    mLastTime = System.currentTimeMillis();

                    initData();
                }
            };

            NetAPI.getInstance().sendRequest(NetAPI.getInstance()
                    .create(IAnydoorNetApi.class)
                    .sendPostRequest(url, map), callback);

        }
    }

    /**
     * 将蓝屏配置解析后，更新DB数据
     */
    private void parseJson2DB(String response) {
        Logger.json(TAG, response);
        InitilCofigContent cofigContent = null;
        try {
            cofigContent = JsonUtil.jsonToObjectByClass(response, InitilCofigContent.class);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        // A response that cannot be parsed writes nothing.
        if (cofigContent == null) {
            return;
        }
        String code = cofigContent.getCode();
        // Only code "0" updates the table. If there is no body object, an empty string is stored.
        if ("0".equals(code)) {
            JSONObject jsonObject = null;
            String body = "";
            try {
                jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                if (bodyObject != null) {
                    body = bodyObject.toString();
                }
                Logger.d(TAG, body);

            } catch (JSONException e) {
                Logger.e(TAG, e);
            }

            Logger.i(TAG, "initbody列表--->+++++++" + body);

            //存参数
            List<ContentValues> list = new ArrayList<ContentValues>();
            ContentValues valuesval = new ContentValues();
            //body加密后存入数据库
            valuesval.put("initialConfigInfo", DBUtil.encrypt(body));
            list.add(valuesval);
            if (list.size() > 0) {
                DBManager.getInstance().saveValArrToDB(list, "t_initial_config");
            }
            list.clear();
        }
    }

    /**
     * Recomputed from configData on each call, and the result replaces the cached mShadeColor.
     */
    public int getShadeColor() {

        if (configData != null) {
            mShadeColor = rgbColorToInt(configData.getMaskColor(),configData.getMaskRatio());
        }
        return mShadeColor;
    }

    /**
     * Example: "255,0,0" with mask "50" gives alpha (int)(50/100d*255)=127, so the result is
     * Color.argb(127,255,0,0).
     */
    private int rgbColorToInt(String rgbColor, String mask) {
        if (TextUtils.isEmpty(rgbColor) || TextUtils.isEmpty(mask)) {
            return mShadeColor;
        }

        String[] mRGBColors = rgbColor.split(",");
        int red = 0;
        int green = 0;
        int blue = 0;
        int alph = 0;

        try {
            // With fewer than three parts, every component stays 0. If a number fails to parse,
            // the components parsed before it keep their values and the rest stay 0.
            if (mRGBColors.length >= 3) {
                red = Integer.parseInt(mRGBColors[0]);
                green = Integer.parseInt(mRGBColors[1]);
                blue = Integer.parseInt(mRGBColors[2]);
                alph = (int) (Integer.parseInt(mask) / 100d * 255);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }

        return Color.argb(alph, red, green, blue);
    }

    private String getURL() {
        String url = null;

        // Environment "prd" selects the production endpoint. Any other value, including null,
        // selects the staging one.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            url = "https://config.example/maam/getGenericCfg.do"; //正式URL
        } else {
            url = "https://config-stg.example:9041/maam/getGenericCfg.do"; //测试URL
        }
        return url;
    }

    private String getSelectSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("select * from " + "t_initial_config");
        return sb.toString();
    }

    /**
     * The first call on an empty instance reads the table and also posts the shade-color event
     * through initData.
     */
    public InitialConfigData getInitialConfigData() {
        if (configData == null) {
            initData();
        }
        if (configData != null) {
            Logger.i(TAG, "chonggouhou====" + configData.toString());
        }

        return configData;
    }

    private void initData() {
        Logger.i(TAG, "initData");
        changeFromDB();
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        // getShadeColor is evaluated here, which also refreshes mShadeColor from the newly loaded
        // data.
        EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_SHADE_COLOR, getShadeColor()));
    }

}
