/*
 * Appends timestamped tag and message lines to a log file on external storage, but only when the
 * API type in ApiMetaRegistry is not "prod". The three level methods differ in name only: each
 * checks the same flag and hands off to one synchronized writer, so concurrent calls append their
 * entries one at a time.
 */
package com.pingan.gamecenter.util;

import android.os.Environment;

import com.pingan.jkframe.api.ApiMetaRegistry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
    /**
     * Computed once when the class loads, so changing ApiMetaRegistry.apiType afterwards does not
     * turn logging on or off.
     */
    private static final boolean DEBUG = !"prod".equals(ApiMetaRegistry.apiType);

    private static void logDebug(String tag, String msg, String filename) {
        if (DEBUG) {
            writeToFile(tag, msg, filename);
        }
    }

    private static void logInfo(String tag, String msg, String filename) {
        if (DEBUG) {
            writeToFile(tag, msg, filename);
        }
    }

    private static void logError(String tag, String msg, String filename) {
        if (DEBUG) {
            writeToFile(tag, msg, filename);
        }
    }

    /**
     * fileName names a directory under the external storage root, not a file; entries always go to
     * myLog.txt inside it.
     */
    private static synchronized void writeToFile(String tag, String msg,
            String fileName) {
        // 获取sd卡状态
        String sDStateString = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sDStateString)) {
            // When storage is not mounted, the entry is dropped without any error.
            return;
        }
        // 获取sd卡路径
        File sdCardDir = Environment.getExternalStorageDirectory();
        File dir = new File(sdCardDir, fileName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File logFile = new File(dir, "myLog.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter writer;
        try {
            // The second argument opens the file in append mode, so earlier entries are kept.
            writer = new FileWriter(logFile, true);
            PrintWriter lPrintWriter = new PrintWriter(writer);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The newlines before and after each entry leave an empty line between consecutive
            // entries, each shaped as date time:tag: msg.
            lPrintWriter.print("\n");
            lPrintWriter.print(dateFormat.format(new Date()) + ":" + tag + ": "
                    + msg);
            lPrintWriter.print("\n");
            lPrintWriter.flush();
            lPrintWriter.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
