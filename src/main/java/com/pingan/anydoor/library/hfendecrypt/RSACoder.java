/*
 * Wraps RSA public-key encryption and RSA signing around the JCA classes. Both methods rebuild the
 * key from its encoded bytes on every call. encodeByPublicKey reads raw X.509 bytes and always
 * runs the cipher on the single Bouncy Castle provider instance held in BC. sign first
 * Base64-decodes a PKCS#8 key and then picks the provider by name. Nothing is cached between
 * calls.
 */
package com.pingan.anydoor.library.hfendecrypt;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with X.509 public and PKCS#8 private keys; the "BC" provider is Bouncy Castle's. */
public class RSACoder {
    /**
     * One shared provider object, passed directly to getInstance, so it is used without being
     * added to the system provider list.
     */
    private static final Provider BC = new BouncyCastleProvider();

    /** Encrypts data with a public key (X.509 bytes) and the given transformation. */
    public static byte[] encodeByPublicKey(byte[] data, byte[] publicKey, String transformation) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher cipher = Cipher.getInstance(transformation, BC);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Signs data (in charset) with a Base64 PKCS#8 private key; returns the Base64 signature. */
    public static String sign(String data, String privateKeyBase64, String charset, String provider,
                              String algorithm) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyBase64, Base64.DEFAULT)));
        // The name "BC" is served by the BC field instead of a lookup, so signing works even when
        // Bouncy Castle is not registered; any other name goes through the registered-provider
        // lookup and throws when that provider is missing.
        Signature signature = "BC".equals(provider) ? Signature.getInstance(algorithm, BC)
                : Signature.getInstance(algorithm, provider);
        signature.initSign(key);
        signature.update(data.getBytes(charset));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
