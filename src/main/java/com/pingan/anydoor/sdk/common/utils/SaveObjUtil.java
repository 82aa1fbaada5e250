/*
 * Writes an object to a file with Java serialization and reads it back, swallowing errors: saving
 * logs them, and restoring returns null.
 */
package com.pingan.anydoor.sdk.common.utils;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 Java 序列化把对象存入文件或读出
 */
public class SaveObjUtil {

    private static final String TAG = "SaveObjUtil";

    public static void saveObjectToFile(Object obj, String path) {
        // try-with-resources closes the streams even on failure; an object that is not
        // Serializable fails here and is only logged.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(obj);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * @return 文件中的对象，文件不存在或读取失败时为 null
     */
    public static Object restoreFromFile(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // The caller must cast the result; a missing file, corrupt data or an unknown class
            // all give null, without logging.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
