/*
 * Runs a list download on a new named thread per call, saving each entity's body to its saveName
 * path in order. After each file it posts a progress fraction to the main thread. The first
 * IOException is posted as onError and stops the rest. The shared instance holds only the
 * main-thread Handler, so separate downLoad calls run independently and may overlap.
 */
package com.pingan.anydoor.library.http.easyretrofit.download;

import android.os.Handler;
import android.os.Looper;

import com.pingan.anydoor.library.hfutils.HFFileUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.easyretrofit.download.db.DownLoadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a list of files one after another on a worker thread, through NetAPI's
 * DownLoadService. The listener is called on the main thread; the first error ends the list.
 */
public class DownLoadManager {
    private static final DownLoadManager INSTANCE = new DownLoadManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownLoadManager getInstance() {
        return INSTANCE;
    }

    public void downLoad(List<DownLoadEntity> entities, String tag, final DownLoadBackListener listener) {
        // Copying the list keeps later changes by the caller out of the running loop.
        final List<DownLoadEntity> list = new ArrayList<>(entities);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Zero progress with no error is what post reads as the start signal.
                post(listener, null, null, 0, false);
                // An empty list posts only onStart; neither progress nor completion follows.
                for (int i = 0; i < list.size(); i++) {
                    try {
                        save(list.get(i));
                    } catch (IOException e) {
                        // Files already saved stay on disk, and the remaining entities are not
                        // attempted.
                        post(listener, list.get(i), e, 0, false);
                        return;
                    }
                    // Fraction of files done, e.g. with 4 files 0.25, 0.5, 0.75, 1.0; the last
                    // call also sets done, so onCompleted follows onDownLoading(1.0).
                    post(listener, null, null, (i + 1.0) / list.size(), i == list.size() - 1);
                }
            }
        }, tag).start();
    }

    private void save(DownLoadEntity entity) throws IOException {
        Response<ResponseBody> response = NetAPI.getInstance().getDownLoadService().downloadFile(entity.url).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code() + " " + entity.url);
        }
        // Creates any missing parent directories of saveName first; null means they could not be
        // made.
        File file = HFFileUtils.newFileWithPath(entity.saveName);
        if (file == null) {
            throw new IOException("cannot write " + entity.saveName);
        }
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            HFIOUtils.copyAllBytes(in, out);
        } finally {
            HFIOUtils.safeClose(in);
            HFIOUtils.safeClose(out);
        }
    }

    /**
     * One Runnable serves every event, chosen by its arguments: an error wins, zero progress means
     * start, and anything else is progress plus an optional completion.
     */
    private void post(final DownLoadBackListener listener, final DownLoadEntity failed, final Throwable error,
                      final double progress, final boolean done) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(failed, error);
                } else if (progress == 0) {
                    listener.onStart(0);
                } else {
                    listener.onDownLoading(progress);
                    if (done) {
                        listener.onCompleted();
                    }
                }
            }
        });
    }
}
