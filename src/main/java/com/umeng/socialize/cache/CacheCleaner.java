/*
 * Empties the image cache directory. clearCache picks external storage when it is mounted,
 * otherwise the data directory, and appends CACHE_DIR_NAME. It stores that path in the shared
 * CacheConfig.cacheDir and creates the directory if it is absent. trimCacheDir then lists the
 * directory, sorts the files oldest-first by modification time and deletes them. It keeps them
 * only when their summed length is zero and free space is at least CacheConfig.MIN_FREE_MB.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.os.StatFs;

import com.umeng.socialize.utils.SocializeLog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片缓存自动清理器
 * 
 */
public final class CacheCleaner {

    /**
     * 清理缓存目录的内容
     * 
     */
    public static void clearCache() {

        // 得到存放缓存文件的路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Writing the static field here replaces its default value, so every later reader of
            // CacheConfig.cacheDir sees the location chosen last.
            CacheConfig.cacheDir = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + CacheConfig.CACHE_DIR_NAME + File.separator;
        } else {
            CacheConfig.cacheDir = Environment.getDataDirectory().getPath() + File.separator
                    + CacheConfig.CACHE_DIR_NAME + File.separator;
        }
        // 检查缓存目录是否存在,若不存在则创建之
        File dir = new File(CacheConfig.cacheDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        try {
            // Any exception from trimming is caught and logged, so this step never propagates an
            // error out of clearCache.
            trimCacheDir(CacheConfig.cacheDir);
        } catch (Exception e) {
            new StringBuilder("清除缓存抛出异常 ： ").append(e.toString());
            SocializeLog.warn();
        }

        System.gc();
    }

    /**
     * 按修改时间从早到晚删除目录中的全部文件；
     * 仅当文件总大小为0且可用空间不少于40M时跳过删除
     */
    private static void trimCacheDir(String dir) {
        File[] files = new File(dir).listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        int totalSize = CacheConfig.ZERO_VALUE;
        final int size = files.length;
        for (int i = 0; i < size; i++) {
            totalSize += files[i].length();
        }

        if (totalSize <= CacheConfig.ZERO_VALUE) {
            // Worked example: 10,000 available blocks of 4096 bytes give 40,960,000 bytes, which
            // is 39.06 MB, truncated to 39. That is below 40, so the files are still deleted.
            long availableSpaceMb = getAvailableSpaceMb();
            if (availableSpaceMb >= CacheConfig.MIN_FREE_MB) {
                return;
            }
        }

        // Sorting oldest-first makes deletion proceed from the least recently modified file.
        Arrays.sort(files, new FileAgeComparator());
        for (int i = 0; i < size; i++) {
            files[i].delete();
        }
    }

    /**
     * 获取目前可用存储空间大小
     * 
     * @return 可用存储空间大小(MB)
     */
    private static int getAvailableSpaceMb() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdAvailSize = ((double)fs.getAvailableBlocks() * fs.getBlockSize()) / CacheConfig.MB_SIZE;
        return (int)sdAvailSize;
    }

    /**
     * 重新载入
     */
    private static void refreshCache() {
        clearCache();
    }

    // 从早到晚排序
    private static final class FileAgeComparator implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            // The raw Comparator receives Objects, and the casts rely on every element coming from
            // listFiles, which are all File.
            return compareByModifiedTime((File)a, (File)b);
        }

        private static int compareByModifiedTime(File left, File right) {
            if (left.lastModified() > right.lastModified()) {
                return 1;
            } else if (left.lastModified() == right.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
