/*
 * Encrypts and decrypts single string values with AESCoder under the one constant key in
 * DB_AES_KEY, and passes null through unchanged in both directions.
 */
package com.pingan.anydoor.sdk.common.db;

import android.database.Cursor;

import com.pingan.anydoor.library.hfendecrypt.AESCoder;

/**
 * 数据库字段加解密。同一明文总是得到同一密文，SQL 可以按密文比较
 */
public class DBUtil {

    private static final String DB_AES_KEY = "anydoor_db_key01";

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        return AESCoder.encrypt(value, DB_AES_KEY);
    }

    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        return AESCoder.decrypt(value, DB_AES_KEY);
    }

    /**
     * 读取并解密一个字符串列
     */
    public static String getDBColumStringValue(Cursor cursor, String column) {
        // Reads the cursor's current row; the column must be in the projection, and a NULL cell
        // reaches decrypt as null and comes back as null.
        return decrypt(cursor.getString(cursor.getColumnIndex(column)));
    }
}
