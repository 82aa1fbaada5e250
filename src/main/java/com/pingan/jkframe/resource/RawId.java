/*
 * Names the raw resource jkframe_api_meta for lookup by name through ResourceIds.
 */
package com.pingan.jkframe.resource;

/**
 * Raw resources of the framework; each constant's name is the resource name.
 */
public enum RawId implements ResourceId {
    jkframe_api_meta;

    @Override
    public String getName() {
        return name();
    }

    @Override
    public ResourceType getType() {
        return ResourceType.raw;
    }
}
