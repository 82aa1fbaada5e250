/*
 * Names framework string resources so ResourceIds can look them up by constant name.
 */
package com.pingan.jkframe.resource;

/**
 * String resources of the framework; each constant's name is the resource name.
 */
public enum StringId implements ResourceId {
    jkframe_app_name;

    @Override
    public String getName() {
        return name();
    }

    @Override
    public ResourceType getType() {
        return ResourceType.string;
    }
}
