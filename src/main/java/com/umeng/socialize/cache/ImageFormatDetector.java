/*
 * Guesses an image format from the first two bytes of a byte array and returns its name from
 * FORMAT_NAMES, whose positions match the INDEX_ constants. The checks run in a fixed order and
 * the first match wins. An unmatched pair, an empty array or an exception yields the empty string.
 */
package com.umeng.socialize.cache;

import com.umeng.socialize.utils.SocializeLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片格式检测器
 * 
 */
public final class ImageFormatDetector {

    /**
     * jpeg格式标示
     */
    public static final int INDEX_JPEG = 0;

    /**
     * gif格式标示
     */
    public static final int INDEX_GIF = 1;

    /**
     * png格式标示
     */
    public static final int INDEX_PNG = 2;

    /**
     * bmp格式标示
     */
    public static final int INDEX_BMP = 3;

    /**
     * pcx格式标示
     */
    public static final int INDEX_PCX = 4;

    /**
     * iff格式标示
     */
    public static final int INDEX_IFF = 5;

    /**
     * ras格式标示
     */
    public static final int INDEX_RAS = 6;

    /**
     * pbm格式标示
     */
    public static final int INDEX_PBM = 7;

    /**
     * pgm格式标示
     */
    public static final int INDEX_PGM = 8;

    /**
     * ppm格式标示
     */
    public static final int INDEX_PPM = 9;

    /**
     * psd格式标示
     */
    public static final int INDEX_PSD = 10;

    /**
     * swf格式标示
     */
    public static final int INDEX_SWF = 11;

    /**
     * 图片支持格式的名称，对应上述标示
     */
    public static final String[] FORMAT_NAMES = {
            "jpeg", "gif", "png", "bmp", "pcx", "iff", "ras", "pbm", "pgm", "ppm", "psd", "swf"
    };

    /**
     * 根据前两个字节检测图片内容格式，无法识别时返回空串
     */
    public static String detectFormat(byte[] body) {
        String result = "";

        InputStream inputStream = null;
        try {
            // A null body makes the ByteArrayInputStream constructor throw NullPointerException,
            // which the catch turns into an empty result.
            inputStream = new ByteArrayInputStream(body);

            // read returns each byte as 0 to 255, so comparisons with values such as 0xFF need no
            // sign masking. Past the end it returns -1, so a zero-length body matches nothing.
            int a = inputStream.read();
            int b = inputStream.read();

            // gif
            if ((a == 0x47) && (b == 0x49)) {
                return FORMAT_NAMES[INDEX_GIF];
            }
            // png
            if ((a == 0x89) && (b == 0x50)) {
                return FORMAT_NAMES[INDEX_PNG];
            }
            // jpeg
            if ((a == 0xFF) && (b == 0xD8)) {
                return FORMAT_NAMES[INDEX_JPEG];
            }
            // bmp
            if ((a == 0x42) && (b == 0x4D)) {
                return FORMAT_NAMES[INDEX_BMP];
            }
            // pcx
            if ((a == 0x0A) && (b < 0x06)) {
                // With a one-byte body whose byte is 0x0A, b is -1, which is below 0x06, so the
                // result is pcx.
                return FORMAT_NAMES[INDEX_PCX];
            }

            // iff
            if ((a == 0x46) && (b == 0x4F)) {
                return FORMAT_NAMES[INDEX_IFF];
            }

            // ras
            if ((a == 0x59) && (b == 0xA6)) {
                return FORMAT_NAMES[INDEX_RAS];
            }

            // pbm pgm ppm
            if ((a == 0x50) && (b >= 0x31) && (b <= 0x36)) {
                // Here b lies between 0x31 and 0x36, so type is 1 to 6.
                int type = b - 0x30;
                if (type <= 0 || type > 6) {
                    return "";
                }
                int[] temp = {
                        INDEX_PBM, INDEX_PGM, INDEX_PPM
                };

                // Types 1 and 4 map to pbm, 2 and 5 to pgm, and 3 and 6 to ppm. For example, b =
                // 0x35 gives type 5 and index (5 - 1) % 3 = 1, which is pgm.
                return FORMAT_NAMES[temp[(type - 1) % 3]];
            }
            // psd
            if ((a == 0x38) && (b == 0x42)) {
                return FORMAT_NAMES[INDEX_PSD];
            }
            // swf
            if ((a == 0x46) && (b == 0x57)) {
                return FORMAT_NAMES[INDEX_SWF];
            }

        } catch (Exception ex) {
            new StringBuilder("checkFormat出错").append(ex.getMessage());
            SocializeLog.error();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                new StringBuilder("checkFormat出错").append(ex.getMessage());
                SocializeLog.error();
            }
        }

        // result is never reassigned, so every path that falls through the checks or the catch
        // returns the empty string.
        return result;
    }

}
