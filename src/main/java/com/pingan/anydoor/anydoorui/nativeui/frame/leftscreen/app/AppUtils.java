/*
 * Static helpers for the left-screen app grid. They turn "r,g,b" strings into color ints and
 * shorten an app name with "..." so it fits a share of the screen width. They also decide whether
 * an app counts as installed and assign preset background colors by app id. applyBgColor writes
 * bgColor in the same comma-separated form that parseColor reads.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.library.hflog.Logger;

import java.util.Arrays;

public class AppUtils {
    private static String TAG = "d";



    /**
     * Reads the first three comma-separated parts as red, green and blue, so "250,135,42" gives an
     * opaque orange and any later parts are ignored. Fewer than three parts, a non-numeric part or
     * a null value leaves the result white, and the exception is only logged.
     */
    public static int parseColor(String value) {
        int rgb = Color.WHITE;
        try {
            String[] m = value.split(",");
            if (m.length >= 3) {
                rgb = Color.rgb(Integer.parseInt(m[0]), Integer.parseInt(m[1]), Integer.parseInt(m[2]));
            }
        } catch (Exception e) {
            Logger.e(TAG, Arrays.toString(e.getStackTrace()));
        }
        return rgb;
    }

    /**
     * 对APP名称进行文字自适应， 用...代替
     * @param screenWidth APP 显示区域的屏幕的宽度
     * @param textView        承载APP 名称截短的TextView
     * @param text            APP 名称
     * @param percent        占屏幕宽度的的百分比
     */
    public static String ellipsizeText(final float screenWidth, final TextView textView, String text, float percent) {
        try {
            Paint paint = textView.getPaint();
            float textWidth = paint.measureText(text);

            if (textWidth <= 0) {
                return "";
            }

            float maxWidth = screenWidth * percent;
            if (textWidth <= maxWidth) {
                return text;
            }
            // Estimates how many characters fit by treating each one as about as wide as the text
            // size; e.g. maxWidth 216 at text size 36 gives index 6 and end 7.
            int index = (int) (maxWidth / textView.getTextSize());
            int end = index + 1;
            // If the first index characters already overflow, one fewer is kept (6 gives end 5),
            // clamped at zero so only "..." remains; otherwise end stays index + 1.
            if (index < text.length() && paint.measureText(text.substring(0, index)) > maxWidth) {
                index--;
                if (index < 0) {
                    index = 0;
                    end = 0;
                } else {
                    end = index;
                }
            } else if (end <= text.length()) {
                paint.measureText(text.substring(0, end));
            }
            // end is capped at the text length before the ellipsis is appended; an exception
            // anywhere above returns the original text unchanged.
            text = text.substring(0, (end > text.length()) ? text.length() : end) + "...";
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return text;
    }

    /**
     * 判断APP是否已经安装
     */
    public static boolean isAppInstalled(AppInfo appInfo) {
        if(appInfo == null) return false;
        // Refreshes the app's state before reading its flags; the app counts as installed if
        // isInstalled is exactly "Y" or a local copy exists.
        ADAppManager.getInstance().checkAppState(appInfo);
        return "Y".equals(appInfo.isInstalled) || appInfo.localExists;
    }

    /**
     * 设置App本地的背景颜色
     */
    public static void applyBgColor(AppInfo appInfo)
    {
        // A fixed table of app ids to "r,g,b" colors; an unlisted id leaves bgColor untouched, and
        // appInfo and its id must both be non-null.
        String appId = appInfo.getAppId();
        if (appId.equals("PA02500000000_01_LJS"))
        {
            appInfo.bgColor = "250,135,42";
        } else if (appId.equals("PA00500000000_01_AELC")) {
            appInfo.bgColor = "22,102,89";
        } else if (appId.equals("PA00300000000_01_HCZ")) {
            appInfo.bgColor = "230,65,155";
        } else if (appId.equals("PA00900000000_01_JKGJ")) {
            appInfo.bgColor = "84,145,34";
        } else if (appId.equals("SZDBK00000000_01_KDYH")) {
            appInfo.bgColor = "245,127,37";
        } else if (appId.equals("PA02100000000_01_PACP")) {
            appInfo.bgColor = "99,170,78";
        } else if (appId.equals("PA01300000000_01_CZYH")) {
            appInfo.bgColor = "241,176,17";
        } else if (appId.equals("PA00800000000_01_EQY")) {
            appInfo.bgColor = "165,120,204";
        } else if (appId.equals("PA01100000000_01_WIFI")){
            appInfo.bgColor = "255,109,28";
        } else if (appId.equals("PA01700000000_01_CFS")){
            appInfo.bgColor = "52,110,171";
        } else if (appId.equals("PA01100000000_01_TXT")){
            appInfo.bgColor = "0,51,165";
        } else if (appId.equals("PA02700000000_01_YQB")){
            appInfo.bgColor = "216,38,148";
        } else if (appId.equals("PA02100000000_01_YZT")){
            appInfo.bgColor = "153,153,153";
        } else if (appId.equals("PA02100000000_01_WLT")){
            appInfo.bgColor = "36,128,205";
        } else if (appId.equals("PA00200000000_01_APP")){
            appInfo.bgColor = "153,153,153";
        } else if (appId.equals("PA011TZB01X00_01_FPRJ")){
            appInfo.bgColor = "153,153,153";
        }
    }
}
