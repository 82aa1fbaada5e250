/*
 * Reads settings from the properties asset pagConfig.properties and looks up values by key. When a
 * key is missing, a per-constant default is used. loadConfig must run before lookups, or every
 * lookup returns the default. The enum declares no constants.
 */
package com.pingan.gamecenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public enum GameCenterConfig {
    ;

    public static final int VERSION_CODE = 1;

    private static final String FILE_NAME = "pagConfig.properties";

    /**
     * Shared by all lookups and filled only by loadConfig. Each call adds keys or overwrites
     * existing ones and never clears old keys.
     */
    private static Properties configProperties = new Properties();

    private String name;

    private String defaultValue;

    private GameCenterConfig(String name, int defaultInt) {
        this.name = name;
        this.defaultValue = String.valueOf(defaultInt);
    }

    private GameCenterConfig(String name, String defaultString) {
        this.name = name;
        this.defaultValue = defaultString;
    }

    /**
     * If the asset is missing or unreadable, the IOException is ignored and earlier properties
     * stay as they were.
     */
    public static void loadConfig(Context context) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(FILE_NAME);
            configProperties.load(is);
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final int getValueAsInt() {
        String value = configProperties.getProperty(name, defaultValue);
        // For names starting with "color.", the value is parsed as a color string. This runs
        // outside the try, so a bad color throws instead of returning 0.
        if (name.startsWith("color."))
            return Color.parseColor(value);

        try {
            // A non-numeric value gives 0. For example, a value of "abc" returns 0, not the
            // default.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public final String getValueAsString() {
        String value = configProperties.getProperty(name, defaultValue);
        return value;
    }
}
