/*
 * Stream helpers. copyAllBytes is the one loop the others build on, and readAllBytes gathers a
 * stream into memory. safeClose closes while swallowing IOException, so it can sit in finally
 * blocks.
 */
package com.pingan.anydoor.library.hfutils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HFIOUtils {

    /**
     * Null is accepted, so callers can close streams that were never opened.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with a stream that cannot close
            }
        }
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole stream is held in memory; the input stays open for the caller to close.
        copyAllBytes(in, out);
        return out.toByteArray();
    }

    public static byte[] readAllBytesAndClose(InputStream in) throws IOException {
        try {
            return readAllBytes(in);
        } finally {
            // Closes even when reading throws; the read error is the one that propagates.
            safeClose(in);
        }
    }

    /** Copies until the end of the input; neither stream is closed. Returns the byte count. */
    public static long copyAllBytes(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int len;
        // Each read gives at most 8192 bytes, e.g. a 20000-byte stream may take reads of 8192,
        // 8192 and 3616 for a total of 20000, then -1 ends the loop.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
        }
        return total;
    }
}
