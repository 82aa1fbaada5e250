/*
 * Gives file hashes as hex text and turns raw digest bytes into hex; shortMd5 is the form the
 * offline cache stores and compares.
 */
package com.pingan.anydoor.library.hfendecrypt;

import com.pingan.anydoor.library.hfutils.MD5Utils;

import java.io.File;

/**
 * MD5 of files; the work is MD5Utils'. Offline-cache checksums (manifest files and
 * zips) are shortMd5: the middle 16 of the 32 lower-case hex digits.
 */
public class MD5Coder {

    /** 32 lower-case hex digits, or null when the file cannot be read. */
    public static String getFileMD5(File file) {
        return MD5Utils.getMd5ByFile(file, 32);
    }

    /** Hex digits 8 to 24 of getFileMD5, or null when the file cannot be read. */
    public static String shortMd5(File file) {
        // Missing paths and directories return null before any hashing.
        if (file == null || !file.isFile()) {
            return null;
        }
        String md5 = getFileMD5(file);
        // For example, "0123456789abcdef0123456789abcdef" keeps the characters at index 8 through
        // 23: "89abcdef01234567".
        return md5 == null ? null : md5.substring(8, 24);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff prints a negative byte as two digits, so (byte) -1 gives "ff"; 16
            // digest bytes give 32 characters, and an empty array gives "".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
