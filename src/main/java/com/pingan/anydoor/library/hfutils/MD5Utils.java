/*
 * Computes MD5 digests. encode hashes a byte array in one step. getMd5ByFile opens the file,
 * passes the stream to HFIOUtils.readAllBytes, hashes the returned bytes with encode, and renders
 * the digest as lowercase hex.
 */
package com.pingan.anydoor.library.hfutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static final String ALGORITHM = "MD5";

    /**
     * Each call creates a new MessageDigest, so callers share no digest state.
     */
    public static byte[] encode(byte[] data) throws Exception {

        MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
        md5.update(data);
        return md5.digest();
    }

    /**
     * [获取文件MD5]
     */
    public static String getMd5ByFile(File file, int blockSize) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Any failure in reading or hashing lands in the catch blocks below, which print the
            // trace and return null instead of throwing.
            byte[] md5Bytes = MD5Utils.encode(HFIOUtils.readAllBytes(in));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
                // "ff" rather than a negative hex string.
                int val = ((int) md5Bytes[i]) & 0xff;
                // Values below 16 need a leading zero: 10 prints as "0a", so each byte gives two
                // characters and a 16-byte MD5 gives 32.
                if (val < 16) {
                    buffer.append(0);
                }
                buffer.append(Integer.toHexString(val));
            }

            value = new String(buffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success and the failure paths; a failing close is
            // only printed, so a computed value is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
