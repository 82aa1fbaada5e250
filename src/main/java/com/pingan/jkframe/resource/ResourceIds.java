/*
 * Resolves ResourceId values to resource ids and strings at run time through getIdentifier.
 */
package com.pingan.jkframe.resource;

import android.content.Context;

/**
 * Finds resources by name in the application's package.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * Returns 0 when the package holds no such resource.
     */
    public static int getResourceId(Context context, ResourceId resourceId) {
        return context.getResources().getIdentifier(resourceId.getName(),
                resourceId.getType().name(), context.getPackageName());
    }

    public static String getString(Context context, ResourceId resourceId) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getResourceId(context, resourceId));
    }
}
