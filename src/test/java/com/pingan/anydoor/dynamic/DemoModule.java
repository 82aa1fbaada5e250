/*
 * Test module for the route: one shared instance that accepts any init, records each URI posted to
 * it and answers the callback with success and the URI's last path segment, under the module name
 * demo.
 */
package com.pingan.anydoor.dynamic;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.util.ArrayList;
import java.util.List;

/** The class a test module's description names: ADAnydoorRoute loads it and calls getInstance. */
public class DemoModule implements IModule {
    static final DemoModule INSTANCE = new DemoModule();
    /**
     * Shared through INSTANCE, so URIs accumulate across tests in the same process unless a test
     * clears them.
     */
    final List<Uri> events = new ArrayList<>();

    public static DemoModule getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean init(Context context, IRoute route) {
        return true;
    }

    @Override
    public void postEvent(Uri uri, Context context, IModuleCallback callback) {
        events.add(uri);
        callback.callback(true, uri.getLastPathSegment());
    }

    @Override
    public String getModuleName() {
        return "demo";
    }
}
