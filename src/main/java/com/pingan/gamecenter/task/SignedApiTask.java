/*
 * Base task that signs WithSignature requests, adds member login parameters for MemberKeys
 * requests, and executes them through the shared ApiClient. signRequest must run before execute
 * because it writes the signature onto the request object itself. Subclasses reuse the two static
 * helpers and may replace runRequest with their own result handling.
 */
package com.pingan.gamecenter.task;

import android.os.Handler;

import com.google.common.base.Preconditions;
import com.pingan.gamecenter.data.WanLiTongUser;
import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginServiceManager;
import com.pingan.gamecenter.login.WanLiTongLoginService;
import com.pingan.gamecenter.request.WithSignature;
import com.pingan.gamecenter.request.wanlitong.MemberKeys;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.api.FieldAnnotationScanner;
import com.pingan.jkframe.api.FieldEntry;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestTask;
import com.pingan.jkframe.util.DigestUtil;
import com.pingan.jkframe.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignedApiTask extends RequestTask {

    public SignedApiTask(Handler response, Request request) {
        super(response, request);
    }

    /**
     * Fails with IllegalArgumentException for a request that is not WithSignature.
     */
    protected static void signRequest(Request request) {
        Preconditions.checkArgument(request instanceof WithSignature, "request must implements:" + WithSignature.class);
        // On IOException from the field scan the request is left unsigned, and the caller still
        // goes on to execute it.
        try {
            List<FieldEntry> fields = FieldAnnotationScanner.collectAnnotatedFields(request);
            // Sorting by FieldEntry's natural order fixes the field order, so the signed string
            // does not depend on scan order.
            Collections.sort(fields);
            StringBuilder source = new StringBuilder();
            // Each field adds its name and then its value with no separator: fields a=1 and b=2
            // give "a1b2", and a sign key k makes it "a1b2k".
            for (FieldEntry field : fields) {
                source.append(field.getName());
                source.append(field.getValue());
            }
            WithSignature requestWithSignature = (WithSignature) request;
            if (!StringUtil.isEmpty(requestWithSignature.getSignKey())) {
                source.append(requestWithSignature.getSignKey());
            }
            // MD5 is used only when the type is MD5; any other type, including null, gives SHA-1.
            String digest = WithSignature.Type.MD5 == requestWithSignature.getType() ?
                            DigestUtil.md5(source.toString()) : DigestUtil.sha1(source.toString());
            requestWithSignature.setSignature(digest);
        } catch (IOException e) {
            // 如果出错直接返回
            return;
        }
    }

    /**
     * Returns an empty list unless the request is MemberKeys and a WanLiTong user is logged in, in
     * which case it holds that user's memberId and loginId. The WAN_LI_TONG login service must be
     * a WanLiTongLoginService or the cast throws.
     */
    protected static List<NameValuePair> buildLoginParams(Request request) {
        List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
        if (request instanceof MemberKeys) {
            WanLiTongLoginService login = (WanLiTongLoginService) LoginServiceManager.INSTANCE
                    .getLoginServcie(LoginService.Type.WAN_LI_TONG);
            WanLiTongUser user = login.getWanLiTongUser();
            if (user != null) {
                loginParams.add(new BasicNameValuePair("memberId", user.getMemberId().getId()));
                loginParams.add(new BasicNameValuePair("loginId", user.getLoginId().getId()));
            }
        }
        return loginParams;
    }

    @Override
    public void runRequest() throws ApiException, IOException {
        Request request = getRequest();
        if (request instanceof WithSignature) {
            signRequest(request);
        }
        // The raw client result goes to the handler with no success check.
        sendResult(ApiServiceClientManager.INSTANCE.getClient()
                .execute(request, buildLoginParams(request)));
    }

}
