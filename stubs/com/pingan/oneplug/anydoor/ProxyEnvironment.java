/*
 * Stand-in for the plug-in host's com.pingan.oneplug.anydoor.ProxyEnvironment: the environment of
 * one loaded plug-in, i.e. the platform class loader (DexClassLoader) on its installed APK, whose
 * parent is the app's class loader.
 */
package com.pingan.oneplug.anydoor;

import java.util.HashMap;
import java.util.Map;

public class ProxyEnvironment {
    private static final Map<String, ProxyEnvironment> environments = new HashMap<String, ProxyEnvironment>();

    private final ClassLoader classLoader;

    private ProxyEnvironment(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /** Null until TargetActivator has loaded the package. */
    public static synchronized ProxyEnvironment getInstance(String packageName) {
        return environments.get(packageName);
    }

    public static synchronized void register(String packageName, ClassLoader classLoader) {
        environments.put(packageName, new ProxyEnvironment(classLoader));
    }

    public ClassLoader getDexClassLoader() {
        return classLoader;
    }
}
