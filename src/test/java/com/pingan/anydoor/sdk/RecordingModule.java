/*
 * Records every URI routed to it and reports success at once with the URI's param query value.
 * This lets a test check exactly what a module would have received.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.util.ArrayList;
import java.util.List;

/** Takes the place of the H5 container's module in tests: records the events routed to it. */
public class RecordingModule implements IModule {
    /**
     * Holds URIs in arrival order, and tests read and assert on it directly.
     */
    public final List<Uri> events = new ArrayList<>();
    private final String name;

    /**
     * getModuleName returns this name, so passing "h5Container" makes routes to that module land
     * here.
     */
    public RecordingModule(String name) {
        this.name = name;
    }

    @Override
    public boolean init(Context context, IRoute route) {
        return true;
    }

    @Override
    public void postEvent(Uri uri, Context context, IModuleCallback callback) {
        events.add(uri);
        // The callback runs synchronously before postEvent returns, and a null callback is
        // skipped.
        if (callback != null) {
            callback.callback(true, uri.getQueryParameter("param"));
        }
    }

    @Override
    public String getModuleName() {
        return name;
    }
}
