/*
 * Extracts native .so libraries from an APK, opened as a zip, into a target directory, choosing
 * the entries under jniLibs/<abi>/ that fit the device CPU. installNativeLibrary scans the zip
 * entries and picks them by ABI. It hands each chosen entry's stream to copyToFile, which rewrites
 * the target file and syncs it to disk, and then closes the entry stream itself. When library
 * entries exist but none match the device ABIs, a second pass copies every jniLibs .so regardless
 * of ABI.
 */
package com.pingan.anydoor.dynamic.utils;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helper for copying native libraries out of APK files.
 */
public class ModuleHelperUtils {
    public static final String APK_LIB_DIR_PREFIX = "jniLibs/";
    public static final String APK_LIB_SUFFIX = ".so";
    /**
     * Index where the ABI folder name starts in an entry name, which is 8 for "jniLibs/".
     */
    public static final int APK_LIB_CPUABI_OFFSITE = APK_LIB_DIR_PREFIX.length();

    public static void installNativeLibrary(String apkPath, String libDir) {
        final String dominantAbi = Build.CPU_ABI;
        // Below FROYO, CPU_ABI2 is not read and a fixed literal stands in for it, so normally only
        // the dominant ABI is matched there.
        final String secondaryAbi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Build.CPU_ABI2 : "undifend";

        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the APK cannot be opened, the stack trace is printed and nothing is copied.
        if (zip == null) {
            return;
        }

        Enumeration<? extends ZipEntry> entries = zip.entries();
        // abiNotMatch records that some library entry was seen, whether it matched or not, and
        // abiMatch records that at least one was copied. Together they decide whether the fallback
        // pass runs. dominantAbiFound makes later secondary-ABI entries be skipped.
        boolean abiNotMatch = false;
        boolean abiMatch = false;
        boolean dominantAbiFound = false;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();

            final int _lastSlashIdx = entryName.lastIndexOf("/");
            // 此两处名称处理啥时候指针越界异常： APK_LIB_DIR_PREFIX.length() > _lastSlashIdx
            if (entryName.startsWith("jniLibs") && entryName.endsWith(APK_LIB_SUFFIX) && _lastSlashIdx >= APK_LIB_CPUABI_OFFSITE) {
                String abi = entryName.substring(APK_LIB_CPUABI_OFFSITE, _lastSlashIdx);
                if (dominantAbi.equals(abi)) {
                    dominantAbiFound = true;
                } else if (secondaryAbi.equals(abi) && !dominantAbiFound) {
                    // only pick secondary ABI if we don't have a better ABI alternative
                } else {
                    abiNotMatch = true;
                    continue;
                }
                try {
                    InputStream is = zip.getInputStream(entry);
                    // The name keeps its leading slash, e.g. "/libfoo.so", and File(parent, child)
                    // joins it under libDir.
                    String name = entryName.substring(_lastSlashIdx);
                    File outputFile = new File(libDir, name);
                    // FIXME: 如果该.so文件正在被jvm使用怎么办？
                    copyToFile(is, outputFile);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                abiMatch = true;
                // Setting abiNotMatch here too makes any matched library entry count as seen, and
                // abiMatch then keeps the fallback from running.
                abiNotMatch = true;
            }

            // TODO 如果没有和手机CPU比较不匹配的，也没有和手机CPU匹配match的，如何进行相关.so文件的拷贝
        }

        // 这里部分做了简单处理，也可以根据需要请做出更灵活的操作。
        if (abiNotMatch && !abiMatch) {
            // In the fallback, every .so entry under jniLibs/ is copied from all ABI folders.
            // Files with the same name overwrite one another, so the last one in zip order stays.
            entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                final int _lastSlashIdx = entryName.lastIndexOf("/");
                if (entryName.startsWith(APK_LIB_DIR_PREFIX) && entryName.endsWith(APK_LIB_SUFFIX)) {
                    try {
                        InputStream is = zip.getInputStream(entry);
                        String name = entryName.substring(_lastSlashIdx);
                        File outputFile = new File(libDir, name);
                        // FIXME: 如果该.so文件正在被jvm使用怎么办？
                        copyToFile(is, outputFile);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // zip is always non-null here because of the early return above.
        if (null != zip) {
            try {
                zip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies the stream into file, replacing any existing file, and returns true only when every
     * step succeeded; null arguments return false. The input stream is not closed here, so the
     * caller keeps ownership of it.
     */
    public static boolean copyToFile(InputStream inputStream, File file) {
        if (inputStream == null || file == null) {
            return false;
        }

        try {
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int count;
                // Reads 4096-byte chunks until read returns -1 at the end of the stream.
                while ((count = inputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, count);
                }
            } finally {
                // Runs even if copying throws. It flushes, then syncs the descriptor so the bytes
                // reach storage before close. A failed sync is only logged and does not change the
                // result.
                outputStream.flush();
                try {
                    outputStream.getFD().sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

}
