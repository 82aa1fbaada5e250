/*
 * Ties an object to its typed BaseId.
 */
package com.pingan.jkframe.data;

/**
 * An object known by an id.
 */
public interface Identifiable<KT extends BaseId> {
    KT getId();
}
