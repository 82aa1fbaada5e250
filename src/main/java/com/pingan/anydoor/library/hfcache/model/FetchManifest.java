/*
 * Identifies the request and the app, describes the device, and lists each plugin with the version
 * it holds.
 */
package com.pingan.anydoor.library.hfcache.model;

import java.util.ArrayList;

/** The body of a manifest request, sent as JSON. */
public class FetchManifest {
    public String requestId;
    public String appId;
    public String appVersion;
    public ExtraInfo extraInfo;
    public ArrayList<FetchManifestPlugin> plugins;
}
