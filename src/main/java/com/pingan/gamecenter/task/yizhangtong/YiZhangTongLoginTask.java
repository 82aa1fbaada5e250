/*
 * Logs in through a chain of four requests on the shared client, each depending on the one before.
 * A signed server-time request comes first, then a signed signature request using the server date,
 * then an app login whose body is read as JSON, and finally a callback built from the returned
 * appId and assert. Any parse failure or non-success status ends the chain with null, which
 * runRequest reports as an internal error; otherwise the callback's WanLiTongLoginResponse is the
 * task result.
 */
package com.pingan.gamecenter.task.yizhangtong;

import android.os.Handler;

import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.request.wanlitong.WanLiTongLoginResponse;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongAppLoginRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongLoginCallbackRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongLoginRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongServerTimeRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongServerTimeResponse;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongSignatureRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongSignatureResponse;
import com.pingan.gamecenter.task.SignedApiTask;
import com.pingan.jkframe.api.ApiError;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.BytesResponse;
import com.pingan.jkframe.request.Request;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class YiZhangTongLoginTask extends SignedApiTask {

    /**
     * Formats the local time sent in the server-time request as year-month-day plus 24-hour time
     * to the second.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

    public YiZhangTongLoginTask(Handler response, Request request) {
        super(response, request);
    }

    private static WanLiTongLoginResponse loginYiZhangTong(YiZhangTongLoginRequest loginRequest) throws ApiException, IOException {
        String loginId = loginRequest.getUserName();
        String password = loginRequest.getPassword();
        String validateCode = loginRequest.getValidateCode();
        // The server's date, not the local one, is what the signature and app login requests
        // carry, so both must use the value read back here.
        YiZhangTongServerTimeRequest serverTimeRequest = new YiZhangTongServerTimeRequest(DATE_FORMAT.format(new Date()));
        signRequest(serverTimeRequest);
        YiZhangTongServerTimeResponse serverTimeResponse = (YiZhangTongServerTimeResponse) ApiServiceClientManager.INSTANCE.getClient()
                .execute(serverTimeRequest);
        String date = serverTimeResponse.getDate();
        // The same "10030" value goes to both the signature request and the app login request.
        YiZhangTongSignatureRequest signatureRequest = new YiZhangTongSignatureRequest("10030", loginId, date);
        signRequest(signatureRequest);
        YiZhangTongSignatureResponse signatureResponse = (YiZhangTongSignatureResponse) ApiServiceClientManager.INSTANCE
                .getClient().execute(signatureRequest);
        String signature = signatureResponse.getSignature();
        // Not passed through signRequest; it carries the server-issued signature from the previous
        // step instead.
        YiZhangTongAppLoginRequest appLoginRequest = new YiZhangTongAppLoginRequest(
                "10030", loginId, password, validateCode, signature, date);
        BytesResponse appLoginResponse = (BytesResponse) ApiServiceClientManager.INSTANCE.getClient()
                .execute(appLoginRequest);
        String appId = null;
        String assert_ = null;
        boolean status = false;
        try {
            // Invalid JSON, a missing status field or a missing key inside data all return null.
            // When data itself is absent, appId and assert simply stay null.
            JSONObject jsonObject = new JSONObject(new String(appLoginResponse.getBytes(), "UTF-8"));
            status = "success".equals(jsonObject.getString("status"));
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                appId = data.getString("appId");
                assert_ = data.getString("assert");
            }
        } catch (Exception ignored) {
            return null;
        }
        // Only a status of exactly "success" continues; a success with no data still reaches the
        // callback with null appId and assert.
        if (!status) {
            return null;
        }
        YiZhangTongLoginCallbackRequest callbackRequest = new YiZhangTongLoginCallbackRequest(appId, assert_);
        WanLiTongLoginResponse loginResponse = (WanLiTongLoginResponse) ApiServiceClientManager.INSTANCE.getClient().execute(callbackRequest);
        return loginResponse;
    }


    @Override
    public final void runRequest() throws ApiException, IOException {
        YiZhangTongLoginRequest request = (YiZhangTongLoginRequest) getRequest();
        WanLiTongLoginResponse response = loginYiZhangTong(request);
        // Null covers both JSON failures and a non-success status, so the handler cannot tell them
        // apart.
        if (response == null) {
            sendError(new ApiException(ApiError.INTERNAL_ERROR));
        } else {
            sendResult(response);
        }
    }

}
