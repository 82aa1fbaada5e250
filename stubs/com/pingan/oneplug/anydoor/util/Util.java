/*
 * Stand-in for the plug-in host's com.pingan.oneplug.anydoor.util.Util: file copy.
 */
package com.pingan.oneplug.anydoor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {
    /** Copies the stream into the file and closes the stream; false on any I/O error. */
    public static boolean copyToFile(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // the copy's outcome is already decided
            }
        }
    }
}
