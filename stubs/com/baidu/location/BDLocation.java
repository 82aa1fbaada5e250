/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix, taken from the
 * platform's android.location.Location (coordinates as the platform gives them).
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getLatitude() {
        return location.getLatitude();
    }
}
