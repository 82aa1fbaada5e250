/*
 * Plain data holder for one dynamic module, whose public fields are read and written directly.
 */
package com.pingan.anydoor.library.module;

/**
 * A dynamic module: where it comes from, where it is stored and the loader that holds its
 * classes. Fields are filled by gson and by name through reflection.
 */
public class ModuleInfo {
    public String moduleName;
    public String md5Value;
    public String clsPath;
    public String originSource;
    /** "jar" or "apk" */
    public String type;
    public String version;
    public String pkgName;
    public String resPath;
    public String downloadUrl;
    public String sdPath;
    public String modulePath;
    /**
     * Marked transient, so gson skips it and Java serialization drops it; after deserializing it
     * stays null until code assigns it.
     */
    public transient ClassLoader classLoader;
}
