/*
 * Marker class that is never instantiated; the private constructor keeps it so.
 */
package com.pingan.jkframe.data;

/**
 * Stands for "no class" in annotation members, which cannot hold null.
 */
public final class Null {
    private Null() {
    }
}
