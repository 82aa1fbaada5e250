/*
 * Returns a random UUID kept in the private "uuid" preferences; the first call generates and
 * stores it, and later calls read back that same value.
 */
package com.pingan.anydoor.library.hfcache.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.UUID;

public class UuidProvider {

    public static String getUuid(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);

        String uuid = null;
        if (prefs != null) {
            uuid = prefs.getString("uuid", null);
        }

        // The new value is saved with apply, which writes asynchronously; it is returned either
        // way.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString("uuid", uuid).apply();
            }
        }

        Logger.d("Constants", "getUUID : " + uuid);

        return uuid;
    }
}
