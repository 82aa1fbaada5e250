/*
 * Wraps a caller-supplied AES key in a pair of ciphers and exposes them through the Encryptor
 * interface. The public constructor builds CBC-mode encrypt and decrypt ciphers, each initialised
 * once with the same key and the class-wide IV, and every later call reuses them. encryptString
 * takes Base64 text, runs it through the decrypt cipher and returns trimmed UTF-8 text, while
 * encrypt runs raw bytes through the encrypt cipher. JCE failures come back as
 * IllegalArgumentException.
 */
package com.pingan.gamecenter.crypto;

import com.pingan.jkframe.api.Encryptor;
import com.pingan.jkframe.util.Utf8Util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description AES 加解密
 */

public class AesCipher implements Encryptor {
    public static final String CLASS_NAME = "com.pingan.gamecenter.a.b";
    // algorithm of AES
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_CBC_TRANSFORM = "AES/CBC/PKCS5Padding";
    private static final String AES_ECB_TRANSFORM = "AES/ECB/PKCS5Padding";

    private static final String DIGEST_ALGORITHM = "SHA-256";
    // IV params
    private static final IvParameterSpec IV = new IvParameterSpec("YOUR_AES_IV_0000".getBytes());

    // AES KeyGenerator
    private static final KeyGenerator KEY_GENERATOR;

    // digest
    private static final MessageDigest DIGEST;

    // init
    static {
        // A missing AES or SHA-256 provider becomes IllegalStateException here, which the JVM
        // reports as ExceptionInInitializerError when the class first loads, so no instance can
        // exist without both objects.
        try {
            KEY_GENERATOR = KeyGenerator.getInstance(AES_ALGORITHM);
            DIGEST = MessageDigest.getInstance(DIGEST_ALGORITHM);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException(nsae);
        }
    }

    // AES encrypt Cipher
    private final Cipher encryptCipher;

    // AES decrypt Cipher
    private final Cipher decryptCipher;


    /**
     * Selects CBC mode. SecretKeySpec rejects a null or empty array with IllegalArgumentException,
     * and key lengths other than 16, 24 or 32 bytes fail later in Cipher.init, also rethrown as
     * IllegalArgumentException.
     */
    public AesCipher(byte[] secretKey) {
        this(toSecretKey(secretKey), false);
    }


    private AesCipher(byte[] secretKey, boolean useECB) {
        this(toSecretKey(secretKey), useECB);
    }


    /**
     * Both ciphers are initialised only here; doFinal returns a cipher to this initialised state,
     * so every message is processed with the same key and the same IV.
     */
    private AesCipher(SecretKey secretKey, boolean useECB) {
        Cipher firstCipherInstance;
        if (useECB) {
            try {
                // init Cipher with ECB transform
                firstCipherInstance = Cipher.getInstance(AES_ECB_TRANSFORM);
                firstCipherInstance.init(Cipher.ENCRYPT_MODE, secretKey);
                encryptCipher = firstCipherInstance;
                this.decryptCipher = Cipher.getInstance(AES_ECB_TRANSFORM);
                this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);

            } catch (GeneralSecurityException gse) {
                throw new IllegalArgumentException(gse);
            }
        } else {
            try {
                // init Cipher with CBC transform
                firstCipherInstance = Cipher.getInstance(AES_CBC_TRANSFORM);
                firstCipherInstance.init(Cipher.ENCRYPT_MODE, secretKey, IV);
                encryptCipher = firstCipherInstance;
                this.decryptCipher = Cipher.getInstance(AES_CBC_TRANSFORM);
                this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, IV);
            } catch (GeneralSecurityException gse) {
                throw new IllegalArgumentException(gse);
            }
        }
    }


    private AesCipher(SecretKey secretKey) {
        try {
            Cipher firstCipherInstance = Cipher.getInstance(AES_CBC_TRANSFORM);
            firstCipherInstance.init(Cipher.ENCRYPT_MODE, secretKey, IV);
            encryptCipher = firstCipherInstance;
            this.decryptCipher = Cipher.getInstance(AES_CBC_TRANSFORM);
            this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, IV);
        } catch (GeneralSecurityException gse) {
            throw new IllegalArgumentException(gse);
        }
    }


    private static SecretKey generateKey() {
        return KEY_GENERATOR.generateKey();
    }


    private static byte[] generateKeyBytes() {
        return KEY_GENERATOR.generateKey().getEncoded();
    }


    private static String generateRandomDigits() {
        Random r =
            new Random(System.currentTimeMillis());
        return String.valueOf(10000000 + r.nextInt(1000000)) +
                String.valueOf(40000000 + r.nextInt(3000000));
    }


    private static SecretKey toSecretKey(byte[] secretKeyBytes) {
        return new SecretKeySpec(secretKeyBytes, AES_ALGORITHM);
    }


    private static byte[] digest(byte[] in) {
        if (in == null) {
            return null;
        }
        return DIGEST.digest(in);
    }


    private static byte[] digest(String in) {
        if (in == null) {
            return null;
        }
        byte[] result = in.getBytes();
        if (result == null) {
            return null;
        }
        result = DIGEST.digest(result);
        return result;
    }


    @Override
    public final byte[] encryptBytes(byte[] in) {
        try {
            // Runs the decrypt cipher, so the input must be ciphertext made with the same key and
            // IV; a length that is not a multiple of 16 or bad padding raises
            // IllegalBlockSizeException or BadPaddingException, rethrown as
            // IllegalArgumentException.
            return decryptCipher.doFinal(in);
        } catch (GeneralSecurityException gse) {
            throw new IllegalArgumentException(gse);
        }
    }


    @Override
    public final String encryptString(String in) {
        if (in == null) {
            return null;
        }
        // Null input returns null. Otherwise the text is Base64-decoded, decrypted by
        // encryptBytes, read as UTF-8 and trimmed, so leading or trailing whitespace in the
        // plaintext is lost.
        return Utf8Util.toUtf8String(encryptBytes(Base64.decode(in))).trim();
    }


    /**
     * Returns ciphertext only, without the IV. PKCS5 padding rounds the length up to a multiple of
     * 16 and adds a whole block when it already is one: 5 bytes give 16, 16 give 32.
     */
    public final byte[] encrypt(byte[] out) {
        try {
            return encryptCipher.doFinal(out);
        } catch (IllegalBlockSizeException e) {
            throw new IllegalArgumentException(e);
        } catch (BadPaddingException e) {
            throw new IllegalArgumentException(e);
        }
    }


    private String encryptBase64(String in) {
        if (in == null) {
            return null;
        }
        return Base64.encodeToString(encrypt(Utf8Util.toUtf8Bytes(in)));
    }


    @Override
    public final String getKey() {
        // Returns the fixed CLASS_NAME constant, not key material, so every instance reports the
        // same value.
        return CLASS_NAME;
    }
}
