/*
 * Keeps one shared LocationHelper whose package-visible fields are also read and written by
 * LocationReceiver and AnyDoorHelper. A location start builds a high-accuracy gcj02 Baidu client,
 * registers a receiver that is created once, and starts it. The receiver then updates the AnyDoor
 * location manager, tears the client down and forwards the fix to externalListener.
 */
package com.pingan.jisu.gamehall.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位助手。
 */
public final class LocationHelper {

  /**
   * 内部使用的定位监听器。监听到定位信息后会触发外部的监听器。
   */
  BDLocationListener internalListener;

  /**
   * 外部监听器。
   */
  BDLocationListener externalListener;

  /**
   * 百度定位客户端。
   */
  LocationClient locationClient;

  /**
   * 获取实例。
   */
  private static LocationHelper getInstance() {
    // SingletonHolder is initialized on first access, and the JVM runs class initialization once
    // under its own lock, so exactly one instance exists.
    return SingletonHolder.INSTANCE;
  }

  /**
   * 开始定位。
   */
  private void startLocation(Context appContext) {
    this.locationClient = new LocationClient(appContext);
    if (internalListener == null) {
      // Reused on later calls, so the same receiver is registered with each new client.
      internalListener = new LocationReceiver(this);
    }
    locationClient.registerLocationListener(internalListener);

    LocationClientOption option = new LocationClientOption();
    // 高精度定位
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    option.setCoorType("gcj02");
    locationClient.setLocOption(option);
    locationClient.start();
  }

  /**
   * 设置外部的定位信息监听器。
   */
  private void setExternalListener(BDLocationListener listener) {
    // Called by LocationReceiver after every fix; null means the fix goes no further than the
    // AnyDoor location manager.
    this.externalListener = listener;
  }

  static final class SingletonHolder {
    static final LocationHelper INSTANCE = new LocationHelper();

    private SingletonHolder() {
    }
  }
}
