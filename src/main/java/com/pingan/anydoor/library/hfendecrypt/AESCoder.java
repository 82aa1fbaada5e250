/*
 * Wraps one helper, run, that builds a new cipher on every call, so no cipher state is shared
 * between calls. The string methods add UTF-8 and Base64 around it, the byte decrypt returns raw
 * bytes, and the file encrypt reads the whole file into memory. The string and byte methods catch
 * every exception, log it and return null, while the file method lets exceptions propagate.
 */
package com.pingan.anydoor.library.hfendecrypt;

import android.util.Base64;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes (16, 24 or 32 of them) as the AES key. Text
 * is UTF-8 and its cipher text is Base64 without line breaks; files are cipher bytes as they are.
 */
public class AESCoder {
    private static final String TAG = "AESCoder";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Key length is counted in UTF-8 bytes: sixteen ASCII characters give AES-128, but fifteen
        // ASCII characters plus one two-byte character make 17 bytes, init throws, and the caller
        // gets null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    /** Returns the Base64 cipher text, or null on failure. */
    public static String encrypt(String data, String key) {
        try {
            // NO_WRAP keeps the output on one line; decrypt decodes with DEFAULT, which also
            // accepts this unwrapped form.
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** Returns the plain text of a Base64 cipher text, or null on failure. */
    public static String decrypt(String data, String key) {
        try {
            // A wrong key or corrupted text normally fails the padding check and comes back as
            // null.
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** Returns the plain bytes of cipher bytes, or null on failure. */
    public static byte[] decrypt(byte[] data, String key) {
        try {
            return run(Cipher.DECRYPT_MODE, data, key);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** Writes the cipher bytes of the file in to the file out. */
    public static void encrypt(File in, File out, String key) throws Exception {
        // The source stream is handed to readAllBytesAndClose, and out is overwritten, not
        // appended to.
        byte[] data = HFIOUtils.readAllBytesAndClose(new FileInputStream(in));
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(run(Cipher.ENCRYPT_MODE, data, key));
        } finally {
            HFIOUtils.safeClose(fos);
        }
    }
}
