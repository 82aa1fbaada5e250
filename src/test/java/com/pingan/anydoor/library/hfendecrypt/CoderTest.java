/*
 * Checks the coder classes. AES round-trips text and files, and a wrong key gives null. DES
 * round-trips with one key. RSA output opens with a standard JCE cipher, and an RSA signature
 * verifies with java.security.Signature. HMAC-SHA1 and MD5 match fixed expected digests. The RSA,
 * HMAC and MD5 checks test library output against something outside the library, so an error
 * shared by both halves of a coder can't pass there.
 */
package com.pingan.anydoor.library.hfendecrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoderTest {
    private static final String KEY = "anydoor_file_key";

    @Test
    public void aesRoundTripsTextAndFilesAndRefusesWrongKey() throws Exception {
        String cipher = AESCoder.encrypt("{\"id\":\"插件\"}", KEY);
        assertEquals("{\"id\":\"插件\"}", AESCoder.decrypt(cipher, KEY));
        // A different key must make decrypt return null, not the text or a wrong string.
        assertNull(AESCoder.decrypt(cipher, "another_file_key"));

        File plain = File.createTempFile("plain", ".png");
        File sealed = File.createTempFile("sealed", ".png");
        // The bytes include a zero and 0xff, so the file path must keep raw binary intact rather
        // than treat it as text.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff};
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(bytes);
        }
        // The file is sealed by path and opened with the byte-array decrypt, so both overloads
        // must agree on the sealed format.
        AESCoder.encrypt(plain, sealed, KEY);
        assertArrayEquals(bytes, AESCoder.decrypt(Files.readAllBytes(sealed.toPath()), KEY));
    }

    @Test
    public void desRsaShaAndMd5() throws Exception {
        // The key is 24 bytes of ASCII.
        byte[] desKey = "0123456789abcdefghijklmn".getBytes();
        assertEquals("secret", new String(DESCoder.decode(DESCoder.encode("secret".getBytes(), desKey), desKey)));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Sealed with the library's "RSA/None/PKCS1Padding" and opened with the JCE's
        // "RSA/ECB/PKCS1Padding", so the two transformation names must give compatible output.
        byte[] sealed = RSACoder.encodeByPublicKey(KEY.getBytes(), pair.getPublic().getEncoded(), "RSA/None/PKCS1Padding");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals(KEY, new String(cipher.doFinal(sealed)));
        // The private key goes in as unwrapped Base64 of its PKCS#8 encoding, and the signature
        // comes back as Base64 that Base64.DEFAULT can decode.
        String signed = RSACoder.sign(KEY, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP),
                "UTF-8", "BC", "SHA1withRSA");
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(KEY.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(signed, Base64.DEFAULT)));

        // RFC 2202 test case 2
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                SHACoder.encodeHmacSHA1toString("what do ya want for nothing?", "Jefe"));

        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Coder.getFileMD5(file));
        // The short form is the middle 16 hex characters of the full digest: characters 8 to 23 of
        // "900150983cd24fb0d6963f7d28e17f72" give "3cd24fb0d6963f7d".
        assertEquals("3cd24fb0d6963f7d", MD5Coder.shortMd5(file));
    }
}
