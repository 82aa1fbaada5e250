/*
 * Shared constants and mutable static settings for the image cache; cacheDir is overwritten by
 * CacheCleaner.clearCache.
 */
package com.umeng.socialize.cache;

/**
 * 图片缓存配置
 * 
 */
public final class CacheConfig {

    /**
     * 本地图片缓存最大尺寸
     */
    public static float maxCacheSize = 3 * 1024;

    /**
     * 本地图片缓存最小空闲空间 40M
     */
    public static final int MIN_FREE_MB = 40;
    /**
     * 缓存文件所在文件夹
     */
    public static String cacheDir = "/mnt/sdcard/";

    /**
     * 图片缓存目录 umeng_cache
     */
    public static final String CACHE_DIR_NAME = "umeng_cache";

    /**
     * Evaluates to "/umeng_cache/", which FileCache appends to a canonical root directory path.
     */
    public static final String CACHE_PATH_SUFFIX = "/" + CacheConfig.CACHE_DIR_NAME + "/";

    /**
     * 1024*1024
     */
    public static final int MB_SIZE = 1024 * 1024;

    /**
     * 0字节
     */
    public static final int ZERO_VALUE = 0;

}
