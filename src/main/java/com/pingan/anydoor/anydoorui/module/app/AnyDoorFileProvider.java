package com.pingan.anydoor.anydoorui.module.app;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider for the authority AnyDoorDownloadManager names (package name + ".fileProvider"):
 * a manifest names a provider class once, and the app's own FileProvider element holds another
 * authority.
 */
public class AnyDoorFileProvider extends FileProvider {
}
