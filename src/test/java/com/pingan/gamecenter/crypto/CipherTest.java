/*
 * Checks the two ciphers the app uses. AesCipher with ApiServiceClientManager.AES_KEY must
 * round-trip a mixed Chinese and ASCII string through Base64. SignHelper, once given an RsaCipher
 * built from the wlt_app_sign raw certificate, must produce text that the matching private key,
 * loaded from a PKCS12 file under stubs, decrypts with RSA/ECB/PKCS1Padding.
 */
package com.pingan.gamecenter.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.resource.RawId;
import com.pingan.gamecenter.util.SignHelper;
import com.pingan.jkframe.resource.ResourceIds;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CipherTest {

    @Test
    public void aesEncryptsWithTheAppKeyAndDecryptsBack() {
        AesCipher cipher = new AesCipher(ApiServiceClientManager.AES_KEY);
        // The UTF-8 bytes are encrypted and Base64-encoded, the form the second cipher is given.
        String encrypted = Base64.encodeToString(cipher.encrypt("密码 secret".getBytes(StandardCharsets.UTF_8)));
        assertNotEquals("密码 secret", encrypted);
        // A fresh cipher with the same key turns the Base64 text back into the plain string, so
        // nothing from the first instance is needed.
        assertEquals("密码 secret", new AesCipher(ApiServiceClientManager.AES_KEY).encryptString(encrypted));
    }

    @Test
    public void rsaWithTheRawCertificateOpensWithTheServersKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // SignHelper.cipher is static, so this assignment stays in place for later tests in the
        // same process.
        SignHelper.cipher = RsaCipher.fromCertificate(context.getResources()
                .openRawResource(ResourceIds.getResourceId(context, RawId.wlt_app_sign)));
        String encrypted = SignHelper.encryptString("pass1234");

        // The private key that matches the raw certificate decrypts the output only if the
        // certificate's public key encrypted it.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/standin/wlt_app_sign.p12")) {
            store.load(in, "standin".toCharArray());
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) store.getKey("wlt_app_sign", "standin".toCharArray()));
        assertEquals("pass1234", new String(cipher.doFinal(Base64.decode(encrypted)), StandardCharsets.UTF_8));
    }
}
