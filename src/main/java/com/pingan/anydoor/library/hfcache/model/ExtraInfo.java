/*
 * Device details sent in the extraInfo field of a manifest request.
 */
package com.pingan.anydoor.library.hfcache.model;

public class ExtraInfo {
    public String imei;
    public String os;
    public String systemVersion;
    public String model;
}
