/*
 * Encrypts strings with an RSA cipher built from a certificate in the app's raw resources and
 * returns the result as Base64 text. The cipher lives in a static field that initCipher fills.
 * encryptString uses whatever the field holds, so the field must be set before the first call.
 */
package com.pingan.gamecenter.util;

import android.content.Context;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.crypto.Base64;
import com.pingan.gamecenter.crypto.RsaCipher;
import com.pingan.gamecenter.resource.RawId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.Utf8Util;

import java.io.InputStream;

public final class SignHelper {

    public static RsaCipher cipher;

    private SignHelper() {
    }

    private static void initCipher(Context context) {
        InputStream is = GameCenterManager.appContext.getResources()
                .openRawResource(ResourceIds.getResourceId(context, RawId.wlt_app_sign));
        SignHelper.cipher = RsaCipher.fromCertificate(is);
    }

    private static RsaCipher getCipher() {
        return SignHelper.cipher;
    }

    public static String encryptString(String str) {
        if (str == null) {
            return null;
        }
        byte[] outputBytes = SignHelper.getCipher().encrypt(
                Utf8Util.toUtf8Bytes(str));
        return Base64.encodeToString(outputBytes);
    }
}
