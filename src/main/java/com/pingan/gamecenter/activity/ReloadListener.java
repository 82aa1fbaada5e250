/*
 * Callback contract with a single reload() method that implementers run to refresh themselves.
 */
package com.pingan.gamecenter.activity;

public interface ReloadListener {
    void reload();
}
