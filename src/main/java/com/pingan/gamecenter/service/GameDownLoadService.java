/*
 * Downloads game APK files in the background for an Android app and reports progress through
 * broadcasts and static state that other code can poll. onStartCommand checks storage and the
 * request, marks the package as waiting, broadcasts a start event and queues a DownloadTask on a
 * three-thread pool. The task streams the URL into a temp file, broadcasts each change in whole
 * percent, checks the size and renames the file into place. The static waitingPackages and
 * downloadProgress collections are shared by the service, its worker threads and callers of
 * getProgress and isWaiting, and together they block duplicate requests for one package.
 */
package com.pingan.gamecenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.common.collect.Maps;
import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.jkframe.util.CacheDirManager;
import com.pingan.jkframe.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameDownLoadService extends Service {

    /**
     * Broadcast value for a failed download. Receivers get it once, and then the entry is removed.
     */
    public static final int PROGRESS_FAILED = -2;
    /**
     * Returned by getProgress for any package not being downloaded, and sent in the start
     * broadcast.
     */
    public static final int PROGRESS_UNKNOWN = -1;

    /**
     * Keyed by package name. Values run from 1 to 100 while a task runs, or are -2 just before
     * removal.
     */
    private static Map<String, Integer> downloadProgress = Maps.newConcurrentMap();
    /**
     * Packages that are queued on the executor but whose task has not started yet.
     */
    private static Set<String> waitingPackages = new HashSet<String>();

    public static String getDownloadDir() {
        String cacheDir = CacheDirManager.getCacheDir();
        // Returns null when there is no cache dir. File names are appended straight to this
        // string.
        return cacheDir != null ? cacheDir + "download/" : null;
    }

    public static int getProgress(String packageName) {
        // A finished download is removed right after its final broadcast, so afterwards it reads
        // as PROGRESS_UNKNOWN, not 100.
        return downloadProgress.containsKey(packageName) ? downloadProgress.get(packageName)
                : PROGRESS_UNKNOWN;
    }

    public static boolean isWaiting(String packageName) {
        return waitingPackages.contains(packageName);
    }

    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3);

    /**
     * Removing the entry after the final broadcast is what lets the same package be requested
     * again.
     */
    private void notifyDownloadFinished(GamePackageManager.DownLoadGameInfo gameInfo, boolean success) {
        if (success) {
            notifyProgress(gameInfo, 100);
            TalkingDataTracker.onEvent("游戏下载完成",
                    gameInfo.gameName + "(" + gameInfo.packageName + ")");
        } else {
            notifyProgress(gameInfo, PROGRESS_FAILED);
        }
        downloadProgress.remove(gameInfo.packageName);
    }

    private void notifyProgress(GamePackageManager.DownLoadGameInfo gameInfo, int progress) {
        // The map is updated before the broadcast, so a receiver that calls getProgress sees the
        // value it was just sent.
        downloadProgress.put(gameInfo.packageName, progress);
        Intent intent = new Intent(GameBroadcasts.DOWNLOAD_PROGRESS_ACTION);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", gameInfo);
        intent.putExtra("INT_GAME_DOWNLOAD_PROGRESS", progress);
        if (progress == 100) {
            // Builds the same path as apkFile in DownloadTask.run, so receivers can install the
            // finished file.
            intent.putExtra("STRING_APKFILE_PATH", getDownloadDir()
                    + GamePackageManager.INSTANCE.getDownloadGameFileName(gameInfo.packageName, gameInfo.versionCode));
        }
        sendBroadcast(intent);
    }

    private void notifyDownloadStart(GamePackageManager.DownLoadGameInfo gameInfo) {
        Intent intent = new Intent(GameBroadcasts.DOWNLOAD_PROGRESS_ACTION);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", gameInfo);
        // Only the broadcast carries -1. downloadProgress is not touched until the task starts.
        intent.putExtra("INT_GAME_DOWNLOAD_PROGRESS", PROGRESS_UNKNOWN);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every early return leaves both static collections unchanged, so a rejected request can
        // simply be sent again.
        if (intent == null || intent.getExtras() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (!CacheDirManager.refreshAvailableSize()) {
            ToastUtil.showToast(this, StringId.download_no_sdcard.text);
            return super.onStartCommand(intent, flags, startId);
        }

        // 没剩余空间不启动任何下载任务
        if (CacheDirManager.getAvailableSize() < (10 << 10)) {
            // Reached when getAvailableSize reports less than 10 << 10, which is 10240. No task is
            // queued.
            ToastUtil.showToast(this, StringId.download_limit_sdcard.text);
            return super.onStartCommand(intent, flags, startId);
        }

        GamePackageManager.DownLoadGameInfo gameInfo = (GamePackageManager.DownLoadGameInfo) intent.getExtras()
                .getSerializable("OBJ_GAME_DOWNLOAD_INFO");
        if (gameInfo == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String packageName = gameInfo.packageName;
        // Rejects a package that is queued or running, so a double tap starts only one download.
        if (waitingPackages.contains(packageName)
                || downloadProgress.containsKey(packageName)) {
            return super.onStartCommand(intent, flags, startId);
        }

        TalkingDataTracker.onEvent("点击游戏下载",
                gameInfo.gameName + "(" + gameInfo.packageName + ")");

        // Added before execute, so a second request arriving before the task runs is already
        // rejected.
        waitingPackages.add(packageName);

        notifyDownloadStart(gameInfo);

        // At most three downloads run at once. Later tasks wait in the executor queue and stay in
        // waitingPackages until they start.
        downloadExecutor.execute(new DownloadTask(gameInfo));

        return super.onStartCommand(intent, flags, startId);
    }

    private final class DownloadTask implements Runnable {
        private GamePackageManager.DownLoadGameInfo gameInfo;

        DownloadTask(GamePackageManager.DownLoadGameInfo gameInfo) {
            this.gameInfo = gameInfo;
        }

        @Override
        public final void run() {
            // Moves the package from waiting to running. Recording progress 1 marks it as started
            // before any bytes arrive.
            if (waitingPackages.contains(gameInfo.packageName)) {
                waitingPackages.remove(gameInfo.packageName);
            }
            notifyProgress(gameInfo, 1);
            String targetFileName = GamePackageManager.INSTANCE.getDownloadGameFileName(gameInfo.packageName,
                    gameInfo.versionCode);

            String gameUrl = gameInfo.downloadUrl;

            HttpURLConnection connection = null;
            InputStream in = null;
            FileOutputStream apk = null;
            try {
                String fileDir = getDownloadDir();
                File fileDirF = new File(fileDir);
                fileDirF.mkdirs();

                // Bytes go to the temp file and are renamed only after the size check, so an
                // existing apkFile means a complete download.
                File tempFile = new File(fileDir + targetFileName + "_temp");
                String apkFilePath = fileDir + targetFileName;
                File apkFile = new File(apkFilePath);

                // 如果已经有下载完成的APK，直接返回
                if (apkFile.exists()) {
                    // An APK that is already finished is reported as a success without any network
                    // access.
                    notifyDownloadFinished(gameInfo, true);
                    return;
                }
                // 如果存在缓存
                if (tempFile.exists()) {
                    // A partial temp file is never resumed. Every attempt starts again from byte
                    // 0.
                    tempFile.delete(); // 每次进来都删除缓存，重新下载
                }

                final URL downloadURL = new URL(gameUrl);

                connection = (HttpURLConnection) downloadURL.openConnection();
                connection.connect();

                // 处理416异常情况
                if (connection.getResponseCode() == 416) {
                    // On HTTP 416 the temp file is discarded and a new connection is opened.
                    // getInputStream below connects it implicitly.
                    tempFile.delete();
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                    connection = (HttpURLConnection) downloadURL.openConnection();
                }

                in = connection.getInputStream();

                // This is -1 when the server sends no length. Then no percent broadcasts are sent
                // and the size check below is skipped.
                long fileLength = connection.getContentLength();
                long downloadFinishedSize = 0;

                apk = new FileOutputStream(tempFile);

                byte[] buffer = new byte[2048];
                int count = in.read(buffer);

                int preProgress = 0;
                while (count != -1) {
                    apk.write(buffer, 0, count);
                    downloadFinishedSize += count;

                    if (fileLength > 0) {
                        // Uses long arithmetic. Example: length 5,000,000 after 2,048,000 bytes
                        // gives 204,800,000 / 5,000,000 = 40, truncated from 40.96.
                        int progress = (int) (downloadFinishedSize * 100 / fileLength);
                        // Broadcasts only when the whole percent changes, so a download sends
                        // about 100 broadcasts at most.
                        if (progress != preProgress) {
                            notifyProgress(gameInfo, progress);
                            preProgress = progress;
                        }
                    }

                    count = in.read(buffer);
                }
                // The stream is flushed and closed before the rename, so the final file is
                // complete on disk.
                apk.flush();
                apk.close();

                // 文件大小校验
                if (fileLength > 0 && fileLength != downloadFinishedSize) {
                    // Example: the server declared 5,000,000 bytes but the stream ended at
                    // 4,990,000. The temp file is deleted and failure is reported.
                    tempFile.delete();
                    notifyDownloadFinished(gameInfo, false);
                } else {
                    tempFile.renameTo(apkFile);
                    notifyDownloadFinished(gameInfo, true);
                }
            } catch (Exception e) {
                // Any exception, such as a bad URL, an I/O error, or a null download dir making
                // new File throw, becomes a failure broadcast and the entry is removed.
                notifyDownloadFinished(gameInfo, false);
            } finally {
                // apk may already have been closed on the success path. This close covers exits
                // from the middle of the loop.
                if (apk != null) {
                    try {
                        apk.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
