/*
 * Stores typed values in one private preferences file, using each SharedPreferencesObject
 * constant's name as its key. Each constant fixes the class its value must have, and saveObject
 * and getObject both check that class. Strings are then stored as they are, and other objects as
 * Gson JSON built from the ResponseGson configuration. Writes are committed synchronously and
 * report whether the commit succeeded.
 */
package com.pingan.gamecenter.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.data.ServerInfo;
import com.pingan.gamecenter.data.WanLiTongUser;
import com.pingan.gamecenter.data.WhiteList;
import com.pingan.jkframe.json.ResponseGson;

/**
 * SharedPreferences 统一管理
 */
public enum SharedPreferencesManager {

    INSTANCE;

    public static final String PREFERENCES_FILE_NAME = "pag_sharedpreferences.pref";

    /**
     * Shared preferences objects enum
     */
    public enum SharedPreferencesObject {

        GAME_USER(GameUser.class), 
        WANLITONG_USER(WanLiTongUser.class), 
        USER_TOKEN(String.class),  
        LOGLOGIN_ID(String.class),  
        SERVER_INFO(ServerInfo.class),  
        WHITE_LIST(WhiteList.class), 
        LOGIN_KEY(String.class),
        WELCOME_VERSION(String.class),
        WELCOME_SHOWED(Boolean.class)
        ;

        /**
         * This defaults to String for a constant declared without a class, but every constant here
         * passes one.
         */
        private Class<?> classOfT = String.class;

        SharedPreferencesObject() {
        }

        SharedPreferencesObject(Class<?> classOfT) {
            this.classOfT = classOfT;
        }
    }

    @SuppressWarnings("rawtypes")
    private static void checkClassType(Object obj, Class classOfT) {
        Class<?> objClass = obj.getClass();
        // The check uses exact class equality, so a subclass of the declared type is rejected with
        // IllegalArgumentException.
        Preconditions.checkArgument(obj.getClass() == classOfT, "invalid class type, expect:"
                + classOfT + ", infact:" + objClass);
    }

    private Gson gson = new ResponseGson().gson.create();

    /**
     * 清空Shared Preferences文件
     */
    public final void clear() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Removes every key in the file, including all stored users and tokens.
        editor.clear();
        editor.commit();
    }

    /**
     * 清除单个对象
     * 
     * @param object
     * @param moreObjects
     * @return
     */
    public final boolean clear(SharedPreferencesObject object,
            SharedPreferencesObject... moreObjects) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Putting null removes the key, so a later read returns null.
        editor.putString(object.name(), null);
        // An explicit null array is tolerated.
        if (moreObjects != null) {
            for (SharedPreferencesObject o : moreObjects) {
                editor.putString(o.name(), null);
            }
        }

        return editor.commit();
    }

    /**
     * 获得对象
     * 
     * @param objectName
     * @return
     */
    public final <T> T getObject(SharedPreferencesObject objectName, Class<T> cls) {
        // Reference comparison: the requested class must be exactly the declared one. For example,
        // WANLITONG_USER must be read as WanLiTongUser.class.
        Preconditions.checkArgument(cls == objectName.classOfT, "invalid class type, expect:"
                + objectName.classOfT + ", infact:" + cls);

        // A missing key gives a null string, and Gson returns null for null input. Strings are
        // stored raw, so they are read back raw.
        if (cls == String.class) {
            return (T) getString(objectName);
        }
        return (T) gson.fromJson(getString(objectName), cls);
    }

    public final SharedPreferences getSharedPreferences() {
        // Depends on GameCenterManager.appContext having been set before any preference access.
        return GameCenterManager.appContext.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 获得对象序列化后的String
     */
    public final String getString(SharedPreferencesObject objectName) {
        String valueString = getSharedPreferences().getString(objectName.name(), null);
        return valueString;
    }

    /***
     * 持久化对象
     * 
     * @param object
     * @param objectName
     */
    public final boolean saveObject(SharedPreferencesObject objectName, Object object) {
        // A null object is not stored and the method returns false. To delete a value, call clear
        // instead.
        if (object == null) {
            return false;
        }

        checkClassType(object, objectName.classOfT);

        Class<?> cls = object.getClass();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (cls == String.class) {
            editor.putString(objectName.name(), (String) object);
        } else {
            // For example, Boolean true under WELCOME_SHOWED is written as the JSON text true.
            editor.putString(objectName.name(), gson.toJson(object));
        }
        return editor.commit();
    }
}
