/*
 * Resource types whose constant names are passed to getIdentifier.
 */
package com.pingan.jkframe.resource;

/**
 * Android resource types; each constant's name is the type name getIdentifier takes.
 */
public enum ResourceType {
    id, drawable, raw, string, color, dimen
}
