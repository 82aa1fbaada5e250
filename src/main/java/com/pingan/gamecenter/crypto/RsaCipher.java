/*
 * Builds RSA ciphers with PKCS#1 padding from a public key and encrypts byte arrays with them.
 * fromCertificate parses an X.509 certificate from a stream and passes its public key to
 * fromPublicKey, which initialises an encrypt-only Cipher and hands it to the single-argument
 * constructor. Instances built this way have no decrypt cipher. Errors are rethrown as
 * IllegalArgumentException, and the certificate stream is closed whether or not parsing succeeds.
 */
package com.pingan.gamecenter.crypto;

import com.pingan.jkframe.util.Utf8Util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * @Description RSA 加解密
 */

public final class RsaCipher {
    // algorithm of RSA
    private static final String RSA_ALGORITHM = "RSA";
    private static final String RSA_TRANSFORM = "RSA/ECB/PKCS1Padding";
    private static final String KEYSTORE_TYPE = "X.509";

    // RSA加密
    private Cipher encryptCipher;
    // RSA解密
    private Cipher decryptCipher;


    /**
     * Declares its checked exceptions instead of wrapping them, leaving that to the catch blocks
     * of its callers.
     */
    private static RsaCipher fromPublicKey(PublicKey publicKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Cipher encryptCipher = Cipher.getInstance(RSA_TRANSFORM);
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return new RsaCipher(encryptCipher);
    }

    public static RsaCipher fromCertificate(InputStream cert) {
        RsaCipher result;
        try {
            CertificateFactory cf =
                CertificateFactory.getInstance(KEYSTORE_TYPE);
            Certificate c = cf.generateCertificate(cert);
            result = fromPublicKey(c.getPublicKey());
        } catch (Exception nsae) {
            throw new IllegalArgumentException(nsae);
        } finally {
            // Runs after success or failure, so a non-null caller stream is closed either way; an
            // IOException from close is ignored so it cannot replace the result or the exception
            // already being thrown.
            if(null!=cert){
                try {
                    cert.close();
                } catch (IOException e) {
                    // 不处理
                }
            }
        }
        return result;
    }


    private static RsaCipher fromBase64PublicKey(String base64PublicKeyString) {
        RsaCipher result;
        try {
            byte[] b =
                Base64.decode(base64PublicKeyString);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(b);
            KeyFactory keyFactory =
                KeyFactory.getInstance(RSA_ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            result = fromPublicKey(publicKey);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return result;
    }


    /**
     * Leaves decryptCipher null, so only encryption works on an instance built through this
     * constructor.
     */
    private RsaCipher(Cipher encryptCipher) {
        this.encryptCipher = encryptCipher;
    }


    private RsaCipher(InputStream keyStore, String alias,
                          String keyStorePassword, String keyStoreKeyPassword) {
        try {
            KeyStore kstore =
                KeyStore.getInstance(KEYSTORE_TYPE);
            kstore.load(keyStore, keyStorePassword.toCharArray());
            PublicKey publicKey = kstore.getCertificate(alias).getPublicKey();
            PrivateKey privateKey =
                (PrivateKey) kstore.getKey(alias,
                                           keyStoreKeyPassword.toCharArray());

            encryptCipher = Cipher.getInstance(RSA_TRANSFORM);
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);

            this.decryptCipher = Cipher.getInstance(RSA_TRANSFORM);
            this.decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);

        } catch (Exception nsae) {
            throw new IllegalArgumentException(nsae);
        } finally {
            if(null!=keyStore){
                try {
                    keyStore.close();
                } catch (IOException e) {
                    // 不处理
                }
            }
        }
    }


    private byte[] decryptBytes(byte[] in) {
        try {
            return decryptCipher.doFinal(in);
        } catch (GeneralSecurityException gse) {
            throw new IllegalArgumentException(gse);
        }
    }


    private String decryptBase64(String in) {
        if (in == null) {
            return null;
        }
        return Utf8Util.toUtf8String(decryptBytes(Base64.decode(in))).trim();
    }


    /**
     * Encrypts a single RSA block: with PKCS1 padding the input may be at most the modulus size
     * minus 11 bytes, e.g. 245 bytes for a 2048-bit key, and the output is the full modulus size,
     * 256 bytes. Longer input fails with IllegalBlockSizeException, rethrown as
     * IllegalArgumentException.
     */
    public final byte[] encrypt(byte[] out) {
        try {
            return encryptCipher.doFinal(out);
        } catch (GeneralSecurityException gse) {
            throw new IllegalArgumentException(gse);
        }
    }


    private String encryptBase64(String out) {
        if (out == null) {
            return null;
        }
        return Base64.encodeToString(encrypt(Utf8Util.toUtf8Bytes(out)));
    }
}
