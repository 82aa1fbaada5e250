/*
 * Names framework colour resources so ResourceIds can look them up by constant name.
 */
package com.pingan.jkframe.resource;

/**
 * Colour resources of the framework; each constant's name is the resource name.
 */
public enum ColorId implements ResourceId {
    jkframe_title_text;

    @Override
    public String getName() {
        return name();
    }

    @Override
    public ResourceType getType() {
        return ResourceType.color;
    }
}
