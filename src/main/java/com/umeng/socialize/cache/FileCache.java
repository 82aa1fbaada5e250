/*
 * Supplies locations for cached image files and reads them back. One instance is built when the
 * class loads, and its constructor records the app's canonical cache directory as the fallback for
 * when no SD card is available. createCacheFile first runs CacheCleaner.clearCache, then resolves
 * the SD card root or that fallback and appends CACHE_PATH_SUFFIX. It then creates the directory
 * and returns a new empty file named by generateFileName. ensureCacheDir does the same resolution
 * without cleaning or creating a file, and readFileBytes loads a whole file into memory.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.umeng.socialize.net.utils.HashUtils;
import com.umeng.socialize.utils.ContextHolder;
import com.umeng.socialize.utils.SdCardUtils;
import com.umeng.socialize.utils.SocializeLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存帮助类，负责清理缓存工作
 * 
 */
public final class FileCache {
    private static FileCache instance = new FileCache();

    /*
     * 不使用SD卡的时候，应用缓存的宿主目录
     */
    public String cachePath;

    private FileCache() {
        cachePath = "";

        // cachePath stays empty if canonicalisation fails, and then both directory resolvers throw
        // whenever no SD card is available.
        try {
            cachePath = ContextHolder.getContext().getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            new StringBuilder("获取缓存路径出错").append(e.getMessage());
            SocializeLog.error();
        }
    }

    public static FileCache getInstance() {

        if (instance == null) {
            // An instance returned here is not stored, so later callers do not share it.
            return new FileCache();
        }

        return instance;
    }

    /**
     * 创建缓存文件
     */
    private File createCacheFile() throws IOException {

        // Cleaning runs before the new file exists, so this call's own trim cannot remove the file
        // it returns.
        CacheCleaner.clearCache();

        String dirpath = "";

        if (SdCardUtils.isSdCardAvailable()) {
            dirpath = Environment.getExternalStorageDirectory().getCanonicalPath();
        } else if (!TextUtils.isEmpty(cachePath)) {
            dirpath = cachePath;
        } else {
            throw new IOException("dirpath is unknow");
        }

        dirpath = dirpath + CacheConfig.CACHE_PATH_SUFFIX;

        File dir = new File(dirpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = generateFileName();
        File file = new File(dir, fileName);

        if (file.exists()) {
            // Names come from the current millisecond, so two calls within one millisecond produce
            // the same name; the earlier file is deleted and recreated empty.
            file.delete();
        }

        file.createNewFile();
        return file;
    }

    /**
     * 获取缓存目录，不存在时创建
     */
    private File ensureCacheDir() throws IOException {
        String dirpath = "";

        if (SdCardUtils.isSdCardAvailable()) {
            dirpath = Environment.getExternalStorageDirectory().getCanonicalPath();
        } else if (!TextUtils.isEmpty(cachePath)) {
            dirpath = cachePath;
        } else {
            throw new IOException("dirpath is unknow");
        }

        dirpath = dirpath + CacheConfig.CACHE_PATH_SUFFIX;

        File dir = new File(dirpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * 读取文件内容，出错时返回null
     */
    public static byte[] readFileBytes(File file) {
        byte[] data = null;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(file);

            outputStream = new ByteArrayOutputStream();

            byte[] b = new byte[4096];

            int n = 0;
            // Copies in chunks of up to 4096 bytes: a 10,000-byte file arrives as 4096, 4096 and
            // 1808, and an empty file yields a zero-length array.
            while ((n = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, n);
            }
            data = outputStream.toByteArray();

            return data;
        } catch (Exception e) {
            new StringBuilder("读取图片文件出错").append(e.getMessage());
            SocializeLog.error();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                new StringBuilder("读取图片文件出错").append(e.getMessage());
                SocializeLog.error();
            }
        }

        return null;
    }

    public static String generateFileName() {
        return HashUtils.hash(String.valueOf(System.currentTimeMillis()));
    }
}
