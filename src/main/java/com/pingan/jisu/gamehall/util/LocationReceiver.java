package com.pingan.jisu.gamehall.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;

/**
 * Handles a Baidu location fix for LocationHelper by passing longitude and latitude to the AnyDoor
 * location manager, stopping and dropping the helper's client so the location run ends after this
 * fix, and then forwarding it to the external listener if one is set.
 */
final class LocationReceiver implements BDLocationListener {

  final LocationHelper helper;

  LocationReceiver(LocationHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onReceiveLocation(BDLocation bdLocation) {
    PAAnydoorLocationManager.getInstance().setLocationInfo(bdLocation.getLongitude(), bdLocation.getLatitude());
    // The null check covers a fix that arrives after an earlier one has already stopped and
    // cleared the client.
    if (helper.locationClient != null) {
      helper.locationClient.stop();
      helper.locationClient = null;
    }
    if (helper.externalListener != null) {
      helper.externalListener.onReceiveLocation(bdLocation);
    }
  }

  /**
   * Hotspot messages are ignored.
   */
  @Override
  public void onConnectHotSpotMessage(String wifiName, int result) {

  }
}
