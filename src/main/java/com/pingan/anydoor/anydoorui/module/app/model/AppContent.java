/*
 * Holds the app-list reply: getCode gives its status and getBody().getData() its entries, and
 * either getBody or getData returns null when the reply lacks that level.
 */
package com.pingan.anydoor.anydoorui.module.app.model;

import java.util.List;

/**
 * The app list reply {code, message, body:{data:[AppInfo]}}.
 */
public class AppContent {

    private String code;
    private String message;
    private AppBody body;

    public String getCode() {
        return code;
    }

    public AppBody getBody() {
        return body;
    }

    public static class AppBody {
        private List<AppInfo> data;

        public List<AppInfo> getData() {
            return data;
        }
    }

    @Override
    public String toString() {
        // A missing body prints data=null instead of throwing.
        return "AppContent{code='" + code + "', message='" + message + "', data="
                + (body == null ? null : body.data) + '}';
    }
}
