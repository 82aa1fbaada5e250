/*
 * Two static converters: parseRGBColor gives a colour int for drawing and rgb2htmlColor gives
 * "#RRGGBB" text.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppUtils;

/**
 * Converts the server's decimal "r,g,b" colour strings.
 */
public class ColorTools {

    /**
     * Same parsing as AppUtils.parseColor (white for malformed text); no colour given is
     * transparent, so the panel's shade shows through.
     */
    public static int parseRGBColor(String rgb) {
        return TextUtils.isEmpty(rgb) ? Color.TRANSPARENT : AppUtils.parseColor(rgb);
    }

    /**
     * "255,128,0" gives "#FF8000"; null or malformed text gives "".
     */
    public static String rgb2htmlColor(String rgb) {
        if (TextUtils.isEmpty(rgb)) {
            return "";
        }
        try {
            String[] m = rgb.split(",");
            // Fewer than three parts, such as "255,128", fall through to ""; parts after the third
            // are ignored.
            if (m.length >= 3) {
                // Each part is trimmed, so "255, 128, 0" also works; %02X pads to two hex digits,
                // so 5 prints as 05.
                return String.format("#%02X%02X%02X", Integer.parseInt(m[0].trim()),
                        Integer.parseInt(m[1].trim()), Integer.parseInt(m[2].trim()));
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return "";
    }
}
