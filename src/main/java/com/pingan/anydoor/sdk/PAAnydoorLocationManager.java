/*
 * Stores one shared longitude and latitude pair and links the host app with SDK code through two
 * optional callbacks. The host pushes coordinates with setLocationInfo, which writes them into the
 * final LocationInfo, fires the update listener if one is set, and then logs them. The request
 * listener is only stored and returned here, for other code to call when it wants a fresh
 * location. getLocationInfo hands out the same object every time, so later setLocationInfo calls
 * change what earlier callers hold.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.location.LocationInfo;

/**
 * 管理任意门地址的单例管理类
 */

public class PAAnydoorLocationManager {

    private static final String TAG = "PAAnydoorLocationManager";

    /**
     * 请求地址监听器，如果宿主app需要主动更新地址，则在这回调里触发
     */
    private RequestLocationListener mRequestLocationListener;

    /**
     * 更新地址完成监听器，如果宿主app更新了地址并将地址数值更新后，在这回调里触发
     */
    private UpdateLocationListener mUpdateLocationListener;

    /**
     * 地址信息数据类
     */
    private final LocationInfo mLocationInfo;

    /**
     * 私有构造方法
     */
    private PAAnydoorLocationManager() {
        // Created once here and never replaced, because the field is final.
        mLocationInfo = new LocationInfo();
    }

    /**
     * 任意门信息管理类单例构造方法
     *
     * @return 任意门信息管理类实例
     */
    public static PAAnydoorLocationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 静态内部类实现单例模式
     */
    private static class SingletonHolder {

        /**
         * Built on the first getInstance call; class initialisation keeps it single.
         */
        private static final PAAnydoorLocationManager INSTANCE = new PAAnydoorLocationManager();
    }

    /**
     * 设置经度和纬度数据
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    public void setLocationInfo(double longitude, double latitude) {
        // Both coordinates are written before the listener fires, so the callback reads the new
        // longitude and the new latitude together.
        mLocationInfo.setLongitude(longitude);
        mLocationInfo.setLatitude(latitude);
        if (mUpdateLocationListener != null) {
            // Runs synchronously on the caller's thread. An exception thrown from it skips the log
            // line below.
            mUpdateLocationListener.updateLocation();
        }
        Logger.i(TAG, mLocationInfo.getLongitude() + "::" + mLocationInfo.getLatitude());
    }

    /**
     * 设置更新位置监听
     *
     * @param updateLocationListener 更新位置监听
     */
    public void setUpdateLocationListener(UpdateLocationListener updateLocationListener) {
        // Passing null removes the listener; setLocationInfo then only stores and logs.
        mUpdateLocationListener = updateLocationListener;
    }

    /**
     * 设置请求位置监听
     *
     * @param requestLocationListener 请求位置监听
     */
    public void setRequestLocationListener(RequestLocationListener requestLocationListener) {
        mRequestLocationListener = requestLocationListener;
    }

    /**
     * 更新位置监听
     */
    public interface UpdateLocationListener {
        /**
         * 更新位置回调函数
         */
        void updateLocation();
    }

    /**
     * 请求位置监听
     */
    public interface RequestLocationListener {
        /**
         * 请求位置回调函数
         */
        void requestLocation();
    }

    /**
     * 获取请求位置监听
     *
     * @return RequestLocationListener
     */
    public RequestLocationListener getRequestLocationListener() {
        // Null until the host registers a listener.
        return mRequestLocationListener;
    }

    /**
     * 获取位置信息
     *
     * @return 位置信息数据类
     */
    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }
}
