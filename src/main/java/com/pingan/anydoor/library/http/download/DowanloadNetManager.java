/*
 * Writes an HTTP body to a file through NetAPI's download client, either on a shared cached thread
 * pool or on the caller's thread. Both paths run save, which returns null or an error text. They
 * then run report, which turns that text into onSuccess or onFailed. Progress reaches the listener
 * on the reading thread. The final result comes on the main thread only in the background path.
 */
package com.pingan.anydoor.library.http.download;

import android.os.Handler;
import android.os.Looper;

import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.NetAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Saves a URL's body to a file through NetAPI's download client (which applies
 * NetAPI.resolveUrl). Progress is reported while reading.
 */
public class DowanloadNetManager {
    /**
     * A cached pool makes threads as needed and reuses idle ones, so parallel downloads do not
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Downloads in the background; onSuccess/onFailed come on the main thread. */
    public static void download(final String url, final File file, final DownloadProgressListener listener) {
        // Bound to the main looper, so report runs on the UI thread rather than the pool thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String error = save(url, file, listener);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted only after save returns, so the result arrives after all progress
                        // calls, which were made during save on the pool thread.
                        report(error, file, listener);
                    }
                });
            }
        });
    }

    /** Downloads on the calling thread; the listener has been called when this returns. */
    public static void syncDownload(String url, File file, DownloadProgressListener listener) {
        report(save(url, file, listener), file, listener);
    }

    private static void report(String error, File file, DownloadProgressListener listener) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onSuccess(file);
        } else {
            int code;
            try {
                // An HTTP failure arrives as its status text, e.g. "404" gives code 404; an
                // exception message such as "timeout" does not parse and gives -1.
                code = Integer.parseInt(error);
            } catch (NumberFormatException e) {
                code = -1;
            }
            listener.onFailed(code, error);
        }
    }

    /** Returns null on success, the HTTP code as text, or the failure's message. */
    private static String save(String url, File file, DownloadProgressListener listener) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            Response<ResponseBody> response = NetAPI.getInstance().getDownloadApi(listener).download(url).execute();
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status is returned as text before the file is opened, so nothing is
                // written.
                return String.valueOf(response.code());
            }
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            HFIOUtils.copyAllBytes(in, out);
            return null;
        } catch (Exception e) {
            // A partly written file is removed when the request, reading or writing throws.
            file.delete();
            // String.valueOf turns a null message into the text null, so report still sees a
            // failure instead of the null that means success.
            return String.valueOf(e.getMessage());
        } finally {
            HFIOUtils.safeClose(in);
            HFIOUtils.safeClose(out);
        }
    }
}
