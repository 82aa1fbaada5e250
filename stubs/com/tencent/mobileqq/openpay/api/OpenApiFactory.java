/*
 * Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.api.OpenApiFactory. Payment is a
 * remote billing service that is not rebuilt: the API is supported only where mobile QQ is
 * installed, and execApi never starts a payment (false: nothing is paid).
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQSupportApi(String api) {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }
        };
    }
}
