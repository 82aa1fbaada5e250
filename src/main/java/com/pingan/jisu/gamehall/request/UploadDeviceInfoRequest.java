/*
 * Carries the device identity and app build to the server as text parameters. The constructor
 * fixes the device id and account, and the setters fill the optional fields before the request is
 * sent. The reply is parsed as UploadDeviceInfoResponse.
 */
package com.pingan.jisu.gamehall.request;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * Reports the device and the logged-in account once a page has logged in.
 */
public class UploadDeviceInfoRequest extends ApiRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Each field goes out under its TextParam name; fields whose setters are never called stay
     * null.
     */
    @TextParam(name = "deviceId")
    private String deviceId;
    @TextParam(name = "account")
    private String account;
    @TextParam(name = "imei")
    private String imei;
    @TextParam(name = "imsi")
    private String imsi;
    @TextParam(name = "channel")
    private String channel;
    /**
     * Sent as versionCode although the field is spelled versioncode; setVersioncode stores the int
     * as decimal text, so 12 becomes "12".
     */
    @TextParam(name = "versionCode")
    private String versioncode;
    @TextParam(name = "versionName")
    private String versionname;

    public UploadDeviceInfoRequest(String deviceId, String account) {
        this.deviceId = deviceId;
        this.account = account;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = String.valueOf(versioncode);
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return UploadDeviceInfoResponse.class;
    }
}
