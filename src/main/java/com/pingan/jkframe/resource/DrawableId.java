/*
 * Names framework drawable resources for lookup by name; ResourceIds passes the constant's name
 * and the type drawable.
 */
package com.pingan.jkframe.resource;

/**
 * Drawable resources of the framework; each constant's name is the resource name.
 */
public enum DrawableId implements ResourceId {
    jkframe_progress_loading, jkframe_title_bar_thirdparty_bg, jkframe_title_bar_bg;

    @Override
    public String getName() {
        return name();
    }

    @Override
    public ResourceType getType() {
        return ResourceType.drawable;
    }
}
