/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. The mode picks
 * the platform providers LocationClient reads; the coordinate type is kept, but no conversion is
 * made (fixes are in the platform's WGS-84).
 */
package com.baidu.location;

import android.location.LocationManager;

public class LocationClientOption {
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public enum LocationMode {
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER);

        final String[] providers;

        LocationMode(String... providers) {
            this.providers = providers;
        }
    }
}
