/*
 * Checks a module file against an expected hash, and computes a file's hash as lowercase hex.
 * checkResourceValid delegates hashing to MD5Utils.getMd5ByFile and logs both values and the
 * elapsed time. getMd5ByFile here reads the whole file and hex-encodes the digest bytes returned
 * by MD5Utils.encode.
 */
package com.pingan.anydoor.dynamic.utils;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.hfutils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class ModuleSafeUtils {
    private static String TAG = "ModuleSafeUtils";

    /**
     * 验证文件的完整性
     *
     * @param filePath
     * @param md5Valid 文件的md5校验值
     * @return 返回true，文件完整有效，返回false，表示文件损坏或是md5校验不通过
     */
    public static boolean checkResourceValid(String filePath, String md5Valid) {
        // The time taken by the hash is only logged.
        long startTime = System.currentTimeMillis();
        String md5Current = MD5Utils.getMd5ByFile(new File(filePath), 32);
        long endTime = System.currentTimeMillis();
        Logger.d(TAG, "resource file md5 = " + md5Current);
        Logger.d(TAG, "valid resource file md5 = " + md5Valid);
        Logger.d(TAG, "file md5 time = " + (endTime - startTime));
        // A null or empty hash, as from a failed read, counts as invalid.
        if(TextUtils.isEmpty(md5Current)){
            return false;
        }

        // Exact, case-sensitive comparison, so a null md5Valid gives false.
        return md5Current.equals(md5Valid);
    }

    /**
     * 获取文件的md5值
     *
     * @param file   需要MD5值的文件
     * @param length 未使用
     * @return 返回md5值
     */
    public static String getMd5ByFile(File file, int length) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is held in memory at once, so memory use grows with file size.
            byte[] digest = MD5Utils.encode(HFIOUtils.readAllBytes(in));

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255. Byte -1 becomes "ff", while
                // byte 10 gives "a" and is padded to "0a", keeping two characters per byte.
                String shaHex = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            String result = new String(hexString);

            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, and the stream has already been closed in finally.
        return null;
    }
}
