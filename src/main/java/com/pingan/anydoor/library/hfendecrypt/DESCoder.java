/*
 * Triple-DES over byte arrays; encode and decode share run, which builds the key through
 * SecretKeyFactory on every call. Unlike AESCoder, both methods throw on any failure instead of
 * returning null.
 */
package com.pingan.anydoor.library.hfendecrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** DESede/ECB/PKCS5Padding; the key's first 24 bytes are the triple-DES key. */
public class DESCoder {
    private static final String ALGORITHM = "DESede";

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
        // A key shorter than 24 bytes makes DESedeKeySpec throw InvalidKeyException before the
        // cipher is used.
        cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(key)));
        return cipher.doFinal(data);
    }

    public static byte[] encode(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decode(byte[] data, byte[] key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }
}
