/*
 * Pairs a resource name with its type for lookup by name.
 */
package com.pingan.jkframe.resource;

/**
 * A resource named in code and looked up by name at run time.
 */
public interface ResourceId {
    String getName();

    ResourceType getType();
}
