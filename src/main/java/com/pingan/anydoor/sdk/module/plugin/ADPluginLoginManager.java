/*
 * Decides whether a plugin can be opened as logged in, asks the host to start login, and builds an
 * H5 login plugin whose URL carries a signed set of query parameters. getRYMLoginPlugin normalizes
 * the parameters in getMap and signs the unencoded string from getStringBuffer with HMAC-SHA1
 * under the login key. It then URL-encodes the signature and each value and appends them to the
 * environment's login page from getH5LoginURL. Signing and encoding both use one fixed parameter
 * order, independent of the HashMap's iteration order.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.text.TextUtils;

import com.pingan.anydoor.library.hfendecrypt.SHACoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ADPluginLoginManager {

    private static final String TAG = "ADPluginLoginManager";

    private static final String KEY_APPID = "appId";

    private static final String KEY_MAMC_APPID = "mamcAppId";

    private static final String KEY_RETURN_URL = "returnURL";

    private static final String KEY_REGISTER_URL = "registerURL";

    private static final String KEY_TIMES_TAMP = "timestamp";

    /** 
     * 是否登录
     * <p>Description: </p>
     * @param plugin
     * @return
     */
    public static boolean isLogin(PluginInfo plugin) {
        // Login is judged only by a non-empty mamcSsoTicket on the current LoginInfo; the plugin
        // argument is checked for null and otherwise not consulted.
        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
        if (loginInfo != null && plugin != null) {
            return !TextUtils.isEmpty(loginInfo.mamcSsoTicket);
        }
        return false;
    }

    /** 
     * 唤起登录，登录
     * <p>Description: </p>
     * @param plugin
     * @return
     */
    public static boolean login(final ADOpenPluginManager.OpenedPlugin plugin) {
        // Returns true as soon as the host's login callback has been invoked, not when login has
        // finished; without a registered listener or plugin info nothing is triggered.
        if (ADLoginManager.getInstance().mIPAADLoginListener != null && plugin.info != null) {
            ADLoginManager.getInstance().mIPAADLoginListener.onCallbackLogin();
            return true;
        } else {
            Logger.i(TAG, "not login");
            return false;
        }
    }

    /** 
     * 获取h5的登录页面
     * <p>Description: </p>
     * @return
     */
    public static String getH5LoginURL() {
        AnydoorInfoInternal anydoorInfoMeta = AnydoorInfoInternal.getInstance();
        String environment = anydoorInfoMeta.environment;
        String url;
        // Only the exact string "prd" selects the production page; any other value, including
        // null, selects the staging page.
        if ("prd".equals(environment)) {
            url = "https://login-prd.example/login/toaLogin.html";
        } else {
            url = "https://login-stg.example:43443/login/toaLogin.html";
        }
        return url;
    }

    /** 
     * h5的登录插件
     * <p>Description: </p>
     * @param rymPlugin 插件
     * @param originUrl 登录后返回的URL
     * @return
     */
    public static PluginInfo getRYMLoginPlugin(PluginInfo rymPlugin, String originUrl) {
        // 如果插件是空的，则返回null
        if (rymPlugin == null) {
            return null;
        }
        AnydoorInfoInternal anydoorInfoMeta = AnydoorInfoInternal.getInstance();
        // Both mamcAppId and appId take the same configured appId value, so the two parameters
        // always carry identical text.
        String mamcAppId = anydoorInfoMeta.appId;
        String appId = anydoorInfoMeta.appId;
        String returnURL = originUrl;
        String registerURL = "";

        String urlName = getH5LoginURL();

        String key = ADLoginManager.getInstance().getLoginKey();
        // The millisecond timestamp goes into the signed string and into the query through the
        // same map, so both always carry the same value.
        String timeStamp = System.currentTimeMillis() + "";
        String signatureString;

        Map<String, String> requestMap = getMap(appId, mamcAppId, returnURL, registerURL, timeStamp);
        StringBuffer sources = getStringBuffer(requestMap);
        // With no login key the signature is left empty, and the URL still carries signType=SHA1
        // with an empty signature value.
        if (!TextUtils.isEmpty(key)) {
            signatureString = SHACoder.encodeHmacSHA1toString(sources.toString(), key);
        } else {
            signatureString = "";
        }
        String sign = encode(signatureString);

        StringBuffer encodeParam = getEncodeStringBuffer(requestMap);
        // Gives
        // signType=SHA1&signature=<encoded>&appId=..&timestamp=..&mamcAppId=..&returnURL=..&registerURL=..
        // with every value URL-encoded.
        encodeParam.insert(0, "signType=SHA1&signature=" + sign + "&");

        // Both url and url4BadNetwork on the object returned by rymPlugin.clone() get the same
        // address, e.g. login page P and parameter string Q give P?Q for each; no field of
        // rymPlugin itself is assigned here.
        PluginInfo loginPlugin = rymPlugin.clone();
        loginPlugin.url = splicingOfURL(urlName, encodeParam.toString());
        loginPlugin.setUrl4BadNetwork(splicingOfURL(urlName, encodeParam.toString()));

        return loginPlugin;
    }

    /**
     * Null parts become empty strings, so the result always contains "?", e.g. (null, null) gives
     * "?".
     */
    private static String splicingOfURL(String httpUrl, String httpArg) {
        String url = httpUrl == null ? "" : httpUrl;
        String arg = httpArg == null ? "" : httpArg;
        url = url + "?" + arg;
        return url;
    }

    /**
     * The order appId, timestamp, mamcAppId, returnURL, registerURL is fixed, and the signature
     * covers this exact string, so changing order or values changes the signature. getMap always
     * fills all five keys, so the empty check never skips its maps.
     */
    private static StringBuffer getStringBuffer(Map<String, String> paramsMap) {
        StringBuffer params = new StringBuffer();
        // 生成签名用的参数串
        if (!paramsMap.isEmpty()) {
            params.append(KEY_APPID + "=");
            params.append(paramsMap.get(KEY_APPID));
            params.append("&" + KEY_TIMES_TAMP + "=");
            params.append(paramsMap.get(KEY_TIMES_TAMP));
            params.append("&" + KEY_MAMC_APPID + "=");
            params.append(paramsMap.get(KEY_MAMC_APPID));
            params.append("&" + KEY_RETURN_URL + "=");
            params.append(paramsMap.get(KEY_RETURN_URL));
            params.append("&" + KEY_REGISTER_URL + "=");
            params.append(paramsMap.get(KEY_REGISTER_URL));
        }
        return params;
    }

    /**
     * Null becomes empty. The one-argument URLEncoder.encode uses the platform default charset and
     * turns spaces into "+", e.g. "a b&c" becomes "a+b%26c".
     */
    private static String encode(String arg) {
        arg = arg == null ? "" : arg;
        return URLEncoder.encode(arg);
    }

    private static Map<String, String> getMap(String appId, String mamcAppId, String returnURL, String registerURL, String timeStamp) {
        // 应用Id
        appId = TextUtils.isEmpty(appId) ? "" : appId;
        // mamc应用Id
        mamcAppId = TextUtils.isEmpty(mamcAppId) ? "" : mamcAppId;
        // 登录后返回的地址
        returnURL = TextUtils.isEmpty(returnURL) ? "" : returnURL;
        // 注册地址
        registerURL = TextUtils.isEmpty(registerURL) ? "" : registerURL;
        // 时间戳
        timeStamp = TextUtils.isEmpty(timeStamp) ? "" : timeStamp;
        Map<String, String> map = new HashMap<String, String>();
        map.put(KEY_APPID, appId);
        map.put(KEY_MAMC_APPID, mamcAppId);
        map.put(KEY_RETURN_URL, returnURL);
        map.put(KEY_REGISTER_URL, registerURL);
        map.put(KEY_TIMES_TAMP, timeStamp);
        return map;
    }

    /**
     * Uses getStringBuffer's order but URL-encodes each value. The signature is computed on the
     * unencoded form, so the two builders must list the same keys in the same order.
     */
    private static StringBuffer getEncodeStringBuffer(Map<String, String> paramsMap) {
        StringBuffer params = new StringBuffer();
        // URL编码后的参数串
        if (!paramsMap.isEmpty()) {
            params.append(KEY_APPID + "=");
            params.append(encode(paramsMap.get(KEY_APPID)));
            params.append("&" + KEY_TIMES_TAMP + "=");
            params.append(encode(paramsMap.get(KEY_TIMES_TAMP)));
            params.append("&" + KEY_MAMC_APPID + "=");
            params.append(encode(paramsMap.get(KEY_MAMC_APPID)));
            params.append("&" + KEY_RETURN_URL + "=");
            params.append(encode(paramsMap.get(KEY_RETURN_URL)));
            params.append("&" + KEY_REGISTER_URL + "=");
            params.append(encode(paramsMap.get(KEY_REGISTER_URL)));
        }
        return params;
    }

}
