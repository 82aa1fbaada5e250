/*
 * Encrypts and decrypts database column strings with AESCoder under the local key named "db" from
 * Tools.getLocalKey, and reads a cursor column back through decrypt.
 */
package com.pingan.anydoor.sdk.common.db;

import android.database.Cursor;

import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.sdk.common.utils.Tools;

/**
 * 数据库字段加解密，用本机的 key（Tools.getLocalKey）。同一明文总是得到同一密文，SQL 可以按密文比较
 */
public class DBUtil {

    public static String encrypt(String value) {
        // Null passes through both ways, so a NULL column stays NULL and never reaches AESCoder.
        if (value == null) {
            return null;
        }
        return AESCoder.encrypt(value, Tools.getLocalKey("db"));
    }

    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        return AESCoder.decrypt(value, Tools.getLocalKey("db"));
    }

    /**
     * 读取并解密一个字符串列
     */
    public static String getDBColumStringValue(Cursor cursor, String column) {
        return decrypt(cursor.getString(cursor.getColumnIndex(column)));
    }
}
