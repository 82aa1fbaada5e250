/*
 * Gives string ids value equality that depends on both the string and the exact class.
 */
package com.pingan.jkframe.data;

import java.io.Serializable;

/**
 * A typed string id; ids of the same class with the same string are equal.
 */
public abstract class BaseId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;

    protected BaseId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // The classes must match exactly, so ids of two different subclasses are never equal, even
        // with the same string.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        String other = ((BaseId) obj).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0 and equal each other, which keeps hashCode consistent with equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Returns null when the id is null.
        return id;
    }
}
