/*
 * Names framework dimension resources for lookup by name; ResourceIds passes the constant's name
 * and the type dimen.
 */
package com.pingan.jkframe.resource;

/**
 * Dimension resources of the framework; each constant's name is the resource name.
 */
public enum DimenId implements ResourceId {
    jkframe_titlebar_title_text_size, jkframe_titlebar_title_max_width;

    @Override
    public String getName() {
        return name();
    }

    @Override
    public ResourceType getType() {
        return ResourceType.dimen;
    }
}
