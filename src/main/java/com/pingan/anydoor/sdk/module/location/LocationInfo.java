/*
 * Mutable longitude and latitude in plain doubles, reachable both as public fields and through
 * getters and setters, with no range checks; unset values are 0.0.
 */
package com.pingan.anydoor.sdk.module.location;

/**
 * 宿主传入的位置
 */
public class LocationInfo {
    public double longitude;
    public double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
