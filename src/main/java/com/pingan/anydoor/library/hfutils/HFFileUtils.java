/*
 * File-system helpers built on java.io.File. newFileWithPath prepares the directories a path
 * needs, and deleteFile removes trees depth-first. copyFolder and replaceFolder put a directory in
 * a target's place, using HFIOUtils for copying bytes and closing streams. Most failures come back
 * as false or null, but copying throws IOException.
 */
package com.pingan.anydoor.library.hfutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HFFileUtils {

    /**
     * Makes the directories a path needs. A path ending in "/" names a directory, which is made
     * and returned; any other path gets its parent directories and is returned as a file (not
     * created). Returns null when a directory cannot be made.
     */
    public static File newFileWithPath(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (path.endsWith("/")) {
            // An existing directory is reused; otherwise mkdirs must succeed, e.g. "a/b/" returns
            // the directory a/b once both levels exist.
            return file.isDirectory() || file.mkdirs() ? file : null;
        }
        File parent = file.getParentFile();
        // A bare name such as "x.txt" has no parent and needs no directories.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        return file;
    }

    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so the loop runs only for directories; children go
        // first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are not checked; only the final delete of this file decides the
                // return value.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Same as delete, because deleteFile already handles both files and directories.
     */
    public static boolean deleteDirectory(String path) {
        return delete(path);
    }

    /** Copies the contents of src into dest, replacing files of the same name. */
    public static void copyFolder(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            // An existing dest directory is merged into, not cleared, so files that exist only in
            // dest survive.
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("cannot create " + dest);
            }
            String[] names = src.list();
            if (names != null) {
                for (String name : names) {
                    copyFolder(new File(src, name), new File(dest, name));
                }
            }
        } else {
            // in is opened before the try, so nothing needs closing if it throws; if opening dest
            // fails, the finally still closes in.
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(dest);
                HFIOUtils.copyAllBytes(in, out);
            } finally {
                HFIOUtils.safeClose(in);
                HFIOUtils.safeClose(out);
            }
        }
    }

    /** Puts src in the place of dest: dest is deleted and src moved there (copied if a move fails). */
    public static boolean replaceFolder(File src, File dest) throws IOException {
        if (!src.exists()) {
            return false;
        }
        // dest is cleared first so that renameTo finds the target free.
        deleteFile(dest);
        if (src.renameTo(dest)) {
            return true;
        }
        // Falls back to copy-then-delete when the rename is refused; an IOException here leaves
        // dest partly written and src still in place.
        copyFolder(src, dest);
        deleteFile(src);
        return true;
    }
}
