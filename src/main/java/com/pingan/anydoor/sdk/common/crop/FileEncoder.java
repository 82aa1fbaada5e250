/*
 * Reads a whole file and returns it as one Base64 string, logging and returning null on any
 * failure.
 */
package com.pingan.anydoor.sdk.common.crop;

import android.util.Base64;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;

import java.io.FileInputStream;

/**
 * 文件转 base64
 */
public class FileEncoder {

    /**
     * @return 文件内容的 base64，读取失败时为 null
     */
    public static String encode(String path) {
        try {
            // NO_WRAP keeps the output on a single line, so it can be embedded in JSON without
            // stripping line breaks.
            return Base64.encodeToString(HFIOUtils.readAllBytesAndClose(new FileInputStream(path)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, such as a missing or unreadable file, becomes null, so callers must
            // check the result.
            Logger.e("FileEncoder", e);
            return null;
        }
    }
}
