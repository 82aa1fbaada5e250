/*
 * One callback with no arguments, so a listener learns only that loading has finished.
 */
package com.pingan.anydoor.dynamic.listener;

/**
 * 动态模块加载完成的监听
 */
public interface ModuleLoadedListener {
    void onModuleLoaded();
}
