/*
 * Fetches the logged-in user's personal-center profile with an encrypted request, and keeps the
 * last accepted profile in memory and in a serialized file under the app's files directory.
 * requestPCenterInfo takes the ticket from ADLoginManager. getPCenterInfoFromSever then builds a
 * JSON body, encrypts it with a fresh random AES key, wraps that key with an RSA public key, signs
 * it with an RSA private key and sends it asynchronously. The reply is AES-decrypted with the same
 * key and parsed. A profile is kept only for code "0" with isTOAUser "Y"; every other outcome,
 * including a network failure, clears stored data. Storing and clearing both post
 * EVENT_PCENTER_UPDATE so listeners reread through getPersonalCenterInfo.
 */
package com.pingan.anydoor.sdk.module.pcenter;

import android.graphics.Paint;
import android.util.Base64;
import android.widget.TextView;

import com.pingan.anydoor.common.configure.HFConfigJNI;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hfendecrypt.RSACoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.RandomUtil;
import com.pingan.anydoor.sdk.common.utils.SaveObjUtil;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.model.EncryptPersonalCenterData;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalCenter;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ADPersonalCenterManager {
    private static final String TAG = "ADPersonalCenterManager";
    /**
     * Null means either not yet loaded or cleared; getPersonalCenterInfo then falls back to the
     * file.
     */
    private PersonalData mPersonalData;
    private static final String PUBLICKEY = "pcenterrsapublickey";
    private static final String PRIVATEKEY = "pcenterrsaprivatekey";

    private ADPersonalCenterManager() {
    }

    private static class SingletonHolder {
        private static final ADPersonalCenterManager instance = new ADPersonalCenterManager();
    }

    public static ADPersonalCenterManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Does nothing when not logged in; otherwise passes the cached ticket on.
     */
    public void requestPCenterInfo() {
        if (!ADLoginManager.getInstance().isLogin()) {
            Logger.i(TAG, "未登陆，无法请求个人中心数据");
            return;
        }
        getPCenterInfoFromSever(ADLoginManager.getInstance().getLoginInfo().mamcSsoTicket);
    }

    /**
     * 清空个人中心数据
     */
    public void clearInfo() {
        // Memory is reset before the file is deleted and the event is posted with a null payload.
        // If getContext() throws, the Throwable catch logs it and no event is posted.
        try {
            Logger.i(TAG, "清除个人中心信息");
            mPersonalData = null;
            File file = new File(PAAnydoorInternal.getInstance().getContext().getFilesDir()
                    + File.separator + "PersonalCenterInfoFile");
            file.delete();
            EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_PCENTER_UPDATE, null));
        } catch (Throwable e) {
            Logger.i(TAG, "清除个人中心数据失败:" + e.toString());
        }
    }

    public PersonalData getPersonalCenterInfo() {
        // Restores from the file only when the cache is empty and a context exists; if the restore
        // yields null, the file is read again on the next call.
        if (mPersonalData == null && PAAnydoorInternal.getInstance().getContext() != null) {
            mPersonalData = (PersonalData) SaveObjUtil
                    .restoreFromFile(PAAnydoorInternal.getInstance().getContext().getFilesDir()
                            + File.separator
                            + "PersonalCenterInfoFile");
        }
        return mPersonalData;
    }

    private void parseJson(String json) {

        try {
            PersonalCenter personalCenter = JsonUtil.jsonToObjectByClass(json, PersonalCenter.class);
            // Both code "0" and a case-insensitive isTOAUser of "Y" are required; any other code
            // or user type clears stored data. A null result or null data throws, is caught below
            // and leaves the previous profile untouched.
            if ("0".equals(personalCenter.code)) {
                if ("Y".equalsIgnoreCase(personalCenter.data.isTOAUser)) {
                    mPersonalData = personalCenter.data;
                    // Written to the file so the profile survives a restart, and the event is
                    // posted only after the cache holds the new data.
                    SaveObjUtil.saveObjectToFile(mPersonalData, PAAnydoorInternal.getInstance().getContext().getFilesDir() + File.separator + "PersonalCenterInfoFile");
                    Logger.i(TAG, "解析出个人中心数据，发送广播:" + mPersonalData.toString());
                    EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_PCENTER_UPDATE, null));
                } else {
                    Logger.i(TAG, "非一帐通");
                    ADPersonalCenterManager.getInstance().clearInfo();
                }

            } else {
                ADPersonalCenterManager.getInstance().clearInfo();
            }
        } catch (Throwable e) {
            Logger.i(TAG, "parseJson error : " + e.toString());
        }

    }

    /**
     * Rechecks login and network and returns silently if either is missing. The ticket parameter
     * fills the body's ssoTicket, while the signature is computed from the cached record's ticket
     * and key; the only caller passes that same ticket.
     */
    private void getPCenterInfoFromSever(String mamcSsoTicket) {
        if (!ADLoginManager.getInstance().isLogin()) {
            Logger.i(TAG, "没有登陆");
            return;
        }

        if (!HFDeviceUtils.isNetworkAvailable(PAAnydoorInternal.getInstance().getContext())) {
            Logger.i(TAG, "没有网络");
            return;
        }
        try {
            LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();

            String url = getURL();

            AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();

            // getSSOSHA1 returns the "timestamp" and "SHA1Value" entries. The same timestamp fills
            // both _t and timestamp, so the body carries matching values.
            final HashMap<String, String> sha1Result = PAAnydoorLogin.getInstance().getSSOSHA1(loginInfo.mamcSsoTicket, loginInfo.key);

            String publicKeyBase64 = "";
            String privateKeyBase64 = "";
            publicKeyBase64 = HFConfigJNI.getPcenterSRAPubKey(AnydoorInfoInternal.getInstance().environment);
            privateKeyBase64 = HFConfigJNI.getPcenterSRAPrikey(AnydoorInfoInternal.getInstance().environment);

            // A fresh key for each request, captured by the callback, so each response is
            // decrypted with the key of its own request, even when requests overlap.
            String aesKey = RandomUtil.getStringRandom();


            // Fields are concatenated by hand in a fixed order; the ticket and signature travel
            // only inside the AES-encrypted payload, not as plain parameters.
            StringBuilder reqJsonStr = new StringBuilder();
            reqJsonStr.append("{");
            reqJsonStr.append("\"" + "_t" + "\":\"" + sha1Result.get("timestamp") + "\",");
            reqJsonStr.append("\"" + "deviceId" + "\":" + "\"" + anydoorInfo.deviceId + "\",");
            reqJsonStr.append("\"" + "deviceType" + "\":" + "\"" + anydoorInfo.deviceType + "\",");
            reqJsonStr.append("\"" + "osVersion" + "\":" + "\"" + anydoorInfo.osVersion + "\",");
            reqJsonStr.append("\"" + "appVersion" + "\":" + "\"" + anydoorInfo.appVersion + "\",");
            reqJsonStr.append("\"" + "appId" + "\":" + "\"" + "YOUR_APP_ID" + "\",");
            reqJsonStr.append("\"" + "appName" + "\":" + "\"" + "YOUR_APP_ID" + "\",");
            reqJsonStr.append("\"" + "ssoTicket" + "\":" + "\"" + mamcSsoTicket + "\",");
            reqJsonStr.append("\"" + "signature" + "\":" + "\"" + sha1Result.get("SHA1Value") + "\",");
            reqJsonStr.append("\"" + "timestamp" + "\":" + "\"" + sha1Result.get("timestamp") + "\"");
            reqJsonStr.append("}");

            // access_t is the AES-encrypted body. access_k is the AES key's UTF-8 bytes,
            // RSA-encrypted with the Base64-decoded public key and re-encoded as no-wrap Base64.
            // access_sign is a SHA1withRSA signature of the AES key, made with the private key
            // through the BC provider.
            String paramT = AESCoder.encrypt(reqJsonStr.toString(), aesKey);
            byte[] publicKeyBinary = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
            byte[] encKeyBinary = RSACoder.encodeByPublicKey(aesKey.getBytes("UTF-8"), publicKeyBinary, "RSA/None/PKCS1Padding");


            String rsaSign = RSACoder.sign(aesKey, privateKeyBase64, "UTF-8", "BC", "SHA1withRSA");
            String paramK = Base64.encodeToString(encKeyBinary, Base64.NO_WRAP);

            // Carriage returns, newlines and spaces are stripped from all three values, so no
            // whitespace the encoders produce reaches the request parameters.
            paramT = paramT.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "");
            paramK = paramK.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "");
            rsaSign = rsaSign.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "");
            // Starts from the common request parameters, then adds access_type "3", the three
            // encrypted fields and the app identifiers.
            Map<String, String> map = HttpConstants.getAnydoorInfoRequestParams();
            map.put("access_type", "3");
            map.put("access_t", paramT);
            map.put("access_k", paramK);
            map.put("access_sign", rsaSign);
            map.put("appName", "YOUR_APP_ID");
            map.put("appId", "YOUR_APP_ID");

            // The callbacks run later. On success the reply is decrypted with this request's key
            // and parsed; on failure any stored profile is cleared.
            NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).getPersonalInfo(url, map), new INetCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger.i(TAG, "获取个人中心加密信息成功：" + s);
                    String decryptedJson = decryptStr(s, aesKey);
                    Logger.i(TAG, "获取个人中心解密信息成功：" + decryptedJson);
                    parseJson(decryptedJson);
                }

                @Override
                public void onFailed(int errorcode, String errorInfo) {
                    Logger.i(TAG, "个人中心信息失败：" + errorInfo);
                    ADPersonalCenterManager.getInstance().clearInfo();
                }
            });

        } catch (Throwable e) {
            // Any failure while building the request, such as decoding a key or encrypting, is
            // only logged: no request is sent and the cached profile stays as it is.
            Logger.e(TAG, "getPCenterInfoFromSever error : " + e.toString());
            return;
        }

    }


    /**
     * Expects the reply to be a JSON envelope whose data field holds the AES ciphertext; an
     * unparsable reply returns an empty string.
     */
    private String decryptStr(String str, final String aesKey) {
        EncryptPersonalCenterData encryptPersonalCenterData = null;
        try {
            encryptPersonalCenterData = JsonUtil.jsonToObjectByClass(str, EncryptPersonalCenterData.class);
        } catch (Exception e) {
            Logger.e(e);
        }


        if (null == encryptPersonalCenterData) {
            Logger.i(TAG, "null == encryptPersonalCenterData");
            return "";
        }

        String decryptedJson = "";
        decryptedJson = AESCoder.decrypt(encryptPersonalCenterData.data, aesKey);
        return decryptedJson;
    }

    /**
     * Shortens text to fit deviceLen pixels at the view's text size, adding "..." when haveDots; a
     * null text gives "" and a null view returns the text unchanged. Any exception returns the
     * text unchanged.
     */
    public String processLength(boolean haveDots, String text, TextView view, float deviceLen) {

        String str = "";
        if (null == text) {
            return "";
        }

        if (null == view) {
            return text;
        }

        try {
            if (haveDots) {
                str = "...";
            }
            float textSize = view.getTextSize();
            int begin;
            Paint p = new Paint();
            p.setTextSize(textSize);
            float allLen = p.measureText(text);
            if (allLen <= 0) {
                // A zero measured width, for example from empty text, returns "".
                return "";
            }
            if (allLen <= deviceLen) {
                return text;
            }
            // Proportional first guess, corrected by at most one character. Example: width 200,
            // deviceLen 50 and 20 chars give begin 5. If 5 chars measure over 50, 4 chars are
            // returned; else if 6 chars fit, 6 are returned; otherwise 5, each followed by the
            // suffix.
            begin = (int) (deviceLen / allLen * text.length());
            if (p.measureText(text.substring(0, begin)) > deviceLen) {
                return text.substring(0, begin - 1) + str;
            } else {
                if (begin + 1 <= text.length() && p.measureText(text.substring(0, begin + 1)) <= deviceLen) {
                    return text.substring(0, begin + 1) + str;
                }
                return text.substring(0, begin) + str;
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
            return text;
        }
    }

    private String getURL() {
        // The environment "prd" selects the production endpoint; any other value, including null,
        // selects the staging one.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://api.example/pcenter/getuserInfo_center.do";
        } else {
            return "https://api-stg.example:56443/pcenter/getuserInfo_center.do";
        }
    }
}
