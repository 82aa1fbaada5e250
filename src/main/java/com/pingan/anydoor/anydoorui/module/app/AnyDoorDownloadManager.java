/*
 * Downloads app packages through the platform DownloadManager and then installs or launches them.
 * startDownload enqueues a request that writes the package name plus .apk.tmp into a Download
 * sub-folder named from appId, keeps the id in preferences under appId + _downloadId and adds the
 * AppInfo to mDownloadAppinfos. After registerDownloadObserver, every change under the downloads
 * content URI makes the observer run queryDownloadStatus for each tracked entry. That method posts
 * AppEvent 1 with progress, renames the .tmp to .apk and posts AppEvent 2 on success, or calls
 * sendFailedMessage, which posts AppEvent 3. Finished entries leave the list.
 */
package com.pingan.anydoor.anydoorui.module.app;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.AppEvent;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnyDoorDownloadManager {
    private static final String TAG = "AnyDoorDownloadManager";
    /**
     * Path relative to the storage root: /Download/ followed by the part of appId after its last
     * underscore. It is set once in the constructor and shared by every path builder below.
     */
    public String DOWNLOAD_FOLDER_NAME;
    /**
     * app安装包 download
     * path：content://downloads/my_downloads
     */
    public final static Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Obtained once in the constructor; stays null if no context was available then.
     */
    private DownloadManager mDownloadManager;
    /**
     * Built lazily and reused; queryDownloadStatus only swaps its id filter before each query.
     */
    private DownloadManager.Query mQuery;
    private DownloadChangeObserver mDownloadObserver;
    /**
     * Downloads currently being tracked. The observer polls each entry, and success, failure or a
     * missing row removes it.
     */
    private ArrayList<AppInfo> mDownloadAppinfos;

    /**
     * Runs once, on the first getInstance, so the SDK context and appId must already be set;
     * substring is called on appId, so it must be non-null.
     */
    private AnyDoorDownloadManager() {
        String subFolderName = AnydoorInfoInternal.getInstance().appId;
        // Example: appId abc_123 gives sub-folder 123 and DOWNLOAD_FOLDER_NAME /Download/123. An
        // appId without an underscore is kept whole, because lastIndexOf returns -1 and the
        // substring starts at 0.
        subFolderName = subFolderName.substring(subFolderName.lastIndexOf("_") + 1);
        DOWNLOAD_FOLDER_NAME = "/Download/" + subFolderName;
        mDownloadAppinfos = new ArrayList<>();
        Context context = this.getContext();
        if (context != null) {
            mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // The observer exists from here on but only receives changes after
        // registerDownloadObserver.
        mDownloadObserver = new DownloadChangeObserver(this);
    }

    /**
     * Holder idiom: INSTANCE is built on the first call to getInstance, and class initialisation
     * keeps it to a single instance.
     */
    private static class SingletonHolder {
        private static final AnyDoorDownloadManager INSTANCE = new AnyDoorDownloadManager();
    }

    public static AnyDoorDownloadManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    /**
     * 启动安装
     *
     * @param pkgName 包名
     */
    public void startInstall(String pkgName) {
        // Opens the system installer for the file at apkFilePath(pkgName). From Android N a file
        // URI can't be handed to another app, so the file is shared through FileProvider under the
        // authority packageName + .fileProvider with read permission. Older versions pass the file
        // URI directly. Any Throwable is logged and shown as a long toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(this.getContext(), this.getContext().getPackageName() + ".fileProvider",
                        new File(this.apkFilePath(pkgName))), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(this.apkFilePath(pkgName))), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.getContext().startActivity(intent);
        } catch (Throwable ex) {
            Logger.e(TAG, "安装失败" + ex.toString());
            Toast.makeText(this.getContext(), "安装出现异常，请删除安装包重新下载", Toast.LENGTH_LONG).show();
        }

    }

    public void startLaunch(String pkgName) {
        // Starts the installed app's launch activity. It does nothing when the context is null or
        // the package has no launch intent.
        Intent intent = null;
        if (this.getContext() != null && this.getContext().getPackageManager() != null) {
            intent = this.getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
        }
        if (intent != null) {
            this.getContext().startActivity(intent);
        }
    }

    /**
     * Starts a fresh download of info. An earlier download recorded for the same appId is removed,
     * and its leftover .tmp file is deleted, before a new request is enqueued. It returns silently
     * for null info or API below 9. Failures to set the destination or to enqueue are reported
     * through sendFailedMessage.
     */
    @TargetApi(9)
    public void startDownload(AppInfo info) {
        if (info == null) return;
        Logger.i(TAG, "start download " + info.appName);
        if (Build.VERSION.SDK_INT < 9) {
            return;
        }
        DownloadManager.Request request;
        Uri uri;

        File path = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        // Creates the destination folder before the request points into it.
        path.mkdirs();
        uri = Uri.parse(info.androidUrl);
        request = new DownloadManager.Request(uri);
        // -1 marks no earlier download for this appId; any other id has its platform entry removed
        // first. If removal throws, the failure is reported and the stored id reset, but the new
        // download still goes ahead.
        long downloadId = PreferencesUtils.getLong(this.getContext(), info.appId + "_downloadId");
        if (downloadId != -1) {
            try {
                if (mDownloadManager != null) {
                    mDownloadManager.remove(downloadId);
                }
            } catch (Exception ex) {
                Logger.e(TAG, ex);
                this.sendFailedMessage(info);
                PreferencesUtils.putLong(this.getContext(), info.appId + "_downloadId", -1);
            }
        }
        // Deletes a partial file at the destination. apkFilePath plus .tmp is the same file the
        // request below writes to.
        this.deleteFile(this.apkFilePath(info.androidPkg) + ".tmp");
        // Example: with DOWNLOAD_FOLDER_NAME /Download/123 and package com.x, the substring is
        // /123, so the target is /123/com.x.apk.tmp inside the public Download directory.
        try {
            // the platform takes only its standard folders here: Download, then the app's sub-folder
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    DOWNLOAD_FOLDER_NAME.substring("/Download".length()) + "/" + info.androidPkg + ".apk.tmp");
        } catch (Exception ex) {
            info.errMsg = "无法创建存储目录";
            this.sendFailedMessage(info);
            return;
        }

        request.setDescription(info.appName);
        request.setVisibleInDownloadsUi(true);
        // Devices whose Build.DEVICE contains HM, and API levels below 14, get the running
        // notification; all others get no notification.
        if (Build.VERSION.SDK_INT < 14 || Build.DEVICE.contains("HM")) {
            request.setShowRunningNotification(true);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        }

        request.setMimeType("application/cn.trinea.download.file");
        try {
            long downloadid = mDownloadManager.enqueue(request);
            // On HM devices, an enqueue that returns the same id as the stored one is treated as
            // stale. That entry is removed, info is dropped from the list and startDownload runs
            // again, which repeats for as long as the ids keep matching.
            if (Build.DEVICE.contains("HM")) {
                if (downloadid == downloadId) {
                    if (downloadId != -1) {
                        mDownloadManager.remove(downloadId);
                    }
                    removeDownloadApp(info);
                    this.startDownload(info);
                    return;
                } else {
                    info.downloadid = downloadid;
                    mDownloadAppinfos.add(info);
                    info.errMsg = "";
                    PreferencesUtils.putLong(this.getContext(), info.appId + "_downloadId", downloadid);
                }
            } else {
                // Records the new id on info, in the polled list and in preferences, so the next
                // startDownload for this appId can remove it.
                info.downloadid = downloadid;
                mDownloadAppinfos.add(info);
                info.errMsg = "";
                PreferencesUtils.putLong(this.getContext(), info.appId + "_downloadId", downloadid);
            }
        } catch (Exception ex) {
            // Enqueue failures show the generic download-error string as the message.
            Logger.e(TAG, ex);
            info.errMsg = PAAnydoorInternal.getInstance().getContext().getResources().getString(R.string.rym_Download_unnomally);
            this.sendFailedMessage(info);
            return;
        }

    }

    /**
     * Gives the folder scanned for leftover temp files: the external storage root plus
     * DOWNLOAD_FOLDER_NAME when external storage is mounted, else the cache dir plus the same
     * folder. It returns null only for a null context. Example: a root of /sdcard gives
     * /sdcard/Download/123.
     */
    public String getStorageDirectory(Context context) {

        if (context == null) {
            return null;
        }
        File file1 = context.getCacheDir();
        String cacheDir = "";
        if (file1 != null) {
            cacheDir = file1.getPath();
        }
        File externalDir = Environment.getExternalStorageDirectory();
        String externalStateRoot = externalDir.getPath();
        String externalState = Environment.getExternalStorageState();

        if (externalState.equals(Environment.MEDIA_MOUNTED)) {//判断是否存在
            return externalStateRoot + DOWNLOAD_FOLDER_NAME;
        } else {

            return cacheDir + DOWNLOAD_FOLDER_NAME;
        }

    }

    /**
     * Resets download state by deleting stray .apk.tmp files and forgetting tracked downloads. It
     * does not cancel any download in the platform DownloadManager.
     */
    public void initDownloadJob() {
        deleteTmpFiles();
        removeDownloadApps();
    }

    private void removeDownloadApps() {
        if (mDownloadAppinfos != null) {
            mDownloadAppinfos.clear();
        }
    }

    /**
     * All context use goes through the SDK's shared context, so it reflects whatever
     * PAAnydoorInternal holds at call time.
     */
    private Context getContext() {
        return PAAnydoorInternal.getInstance().getContext();
    }

    private void deleteTmpFiles() {
        String folder = this.getStorageDirectory(this.getContext());
        if (!TextUtils.isEmpty(folder)) {
            File dir = new File(folder);
            File[] files = dir.listFiles();
            this.deleteTemFile(files);
        }
    }

    /**
     * Recursively deletes files whose name contains apk.tmp, and recurses into everything else.
     * For a plain file, listFiles returns null, which the loop condition treats as empty, so only
     * directories are actually walked.
     */
    private void deleteTemFile(File[] files) {
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            if (file.isFile() && file.getName().contains("apk.tmp")) {
                file.delete();
            } else {
                deleteTemFile(file.listFiles());
            }
        }
    }

    /**
     * Final path of the finished package; a download lands at this path plus .tmp until
     * queryDownloadStatus renames it. Example: root /sdcard, folder /Download/123 and id com.x
     * give /sdcard//Download/123/com.x.apk, with the doubled separator coming from the folder's
     * leading slash.
     */
    public String apkFilePath(String appBundleId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOWNLOAD_FOLDER_NAME + File.separator + appBundleId + ".apk";
    }

    public boolean apkAvailabe(String apkFilePath) {
        try {
            // True only when the package manager can parse the file as a package with its
            // activities. A missing or partial file, or any exception, gives false.
            PackageInfo info = this.getContext().getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            // Deletes only an existing regular file; directories and missing paths are left alone,
            // and errors are only logged.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {

            Logger.e(TAG, ex.toString());
        }
    }

    /**
     * Shared failure path. It shows a toast using info.errMsg, or else appName plus the generic
     * download-error string, removes the platform download, sets the id to -1, stops tracking the
     * entry and posts AppEvent 3. It does nothing for a null context or appInfo.
     */
    private void sendFailedMessage(final AppInfo appInfo) {
        if (this.getContext() == null || appInfo == null) return;

        final String dowoload_unnomally = this.getContext().getResources().getString(R.string.rym_Download_unnomally);
        // Posting to the main looper lets the toast be raised from whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AnyDoorDownloadManager.this.getContext(), !TextUtils.isEmpty(appInfo.errMsg) ? appInfo.errMsg : appInfo.appName + dowoload_unnomally, Toast.LENGTH_SHORT).show();
            }
        });
        if (appInfo.downloadid != -1) {
            mDownloadManager.remove(appInfo.downloadid);
        }
        appInfo.downloadid = -1;
        this.removeDownloadApp(appInfo);
        EventBus.getDefault().post(new AppEvent(3, appInfo));
    }

    /**
     * Reads the single row for appInfo.downloadid and acts on its status; the cursor is closed at
     * the end on every path that queried.
     */
    @TargetApi(9)
    private void queryDownloadStatus(AppInfo appInfo) {
        if (appInfo == null) return;
        if (Build.VERSION.SDK_INT < 9) {
            return;
        }

        if (mQuery == null) {
            mQuery = new DownloadManager.Query();
        }
        mQuery.setFilterById(appInfo.downloadid);

        if (mDownloadManager == null) return;
        Cursor c = mDownloadManager.query(mQuery);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int fileSizeIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            String title = c.getString(titleIdx);
            int fileSize = c.getInt(fileSizeIdx);
            int bytesDL = c.getInt(bytesDLIdx);

            int reason = c.getInt(reasonIdx);
            StringBuilder sb = new StringBuilder();
            sb.append(title).append("\n");
            sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);

            Logger.d(TAG, sb.toString());
            // Each case either keeps the entry tracked (pending, running, paused on HM devices) or
            // ends it through success or sendFailedMessage.
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    Logger.i(TAG, "下载失败");
                    checkFailedReason(appInfo, reason);
                    sendFailedMessage(appInfo);
                    break;
                // On non-HM devices a pause counts as a failure, but only when a stored id exists.
                // The stored id is removed and the pause reason, such as waiting for network,
                // becomes the message. On HM devices pauses are ignored and polling continues.
                case DownloadManager.STATUS_PAUSED:
                    Logger.i(TAG, "STATUS_PAUSED");
                    if (!Build.DEVICE.contains("HM")) {
                        long downloadId = PreferencesUtils.getLong(getContext(), appInfo.appId + "_downloadId");
                        if (downloadId != -1) {
                            try {
                                mDownloadManager.remove(downloadId);
                            } catch (Exception ex) {
                                Logger.e(TAG, ex.toString());
                                PreferencesUtils.putLong(getContext(), appInfo.appId + "_downloadId", -1);
                            } finally {
                                checkFailedReason(appInfo, reason);
                                sendFailedMessage(appInfo);
                            }
                        }

                    }
                    break;
                case DownloadManager.STATUS_PENDING:
                    Logger.i(TAG, "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Logger.i(TAG, "下载中");
                    // Example: bytesDL 512 and fileSize 2048 give 25. The float multiply keeps 100
                    // * bytesDL from overflowing int, which would happen beyond about 21 MB.
                    int p = (int) ((float) 100 * bytesDL / fileSize);
                    Logger.i(TAG, appInfo.appName + "下载字节：" + bytesDL + '\n' + "下载进度：" + p);
                    EventBus.getDefault().post(new AppEvent(1, appInfo, p));
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //重命名文件
                    String ret = apkFilePath(appInfo.androidPkg);
                    // The .tmp file is renamed to the final .apk only if it parses as a package.
                    // Any existing .apk is deleted first because File.renameTo need not replace an
                    // existing target.
                    String tmpPath = ret + ".tmp";
                    boolean done = false;
                    if (apkAvailabe(tmpPath)) {
                        File downTmpFile = new File(tmpPath);
                        File downApkFile = new File(ret);
                        if (downApkFile.exists()) {
                            downApkFile.delete();
                        }
                        done = downTmpFile.renameTo(downApkFile);
                    }
                    if (done) {
                        //apk校验md5值
                        String fileMD5 = MD5Coder.getFileMD5(new File(ret));
                        // Stores the MD5 of the finished file under the key androidPkg + md5.
                        PreferencesUtils.putString(
                                PAAnydoorInternal.getInstance().getContext(),
                                appInfo.androidPkg + "md5",
                                fileMD5
                        );
                        Logger.i("yz_file", "md5 = " + MD5Coder.getFileMD5(new File(ret)));
                        Logger.i(TAG, "下载完成");
                        final Map<String, String> map = new HashMap<>();
                        map.put("TgtAppid", appInfo.appId);
                        // Records a successful-download analytics event carrying the target appId.
                        TDManager.setTalkingData("下载中心", "APP成功下载", map);
                        EventBus.getDefault().post(new AppEvent(2, appInfo));
                        // The file was already renamed, so removing the platform entry, which also
                        // deletes the file it wrote, leaves the .apk in place for startInstall.
                        if (appInfo.downloadid != -1) {
                            mDownloadManager.remove(appInfo.downloadid);
                        }
                        appInfo.downloadid = -1;
                        this.removeDownloadApp(appInfo);
                    } else {
                        // A file that fails to parse or to rename is reported as a failure, using
                        // the reason read from the row.
                        Logger.i(TAG, "下载失败");
                        checkFailedReason(appInfo, reason);
                        sendFailedMessage(appInfo);
                    }
                    break;
                // Other status values are ignored and the entry stays tracked.
                default:


            }

        } else {

            // No row exists for this id, so the entry is dropped silently, without any AppEvent.
            if (appInfo.downloadid != -1) {
                mDownloadManager.remove(appInfo.downloadid);
            }
            appInfo.downloadid = -1;
            this.removeDownloadApp(appInfo);
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Turns a DownloadManager reason code into a readable message in appInfo.errMsg; for example,
     * ERROR_INSUFFICIENT_SPACE selects the insufficient-space string. Unknown codes set an empty
     * message, so sendFailedMessage falls back to appName plus the generic error. A null context
     * gives a fixed unknown-error text.
     */
    private void checkFailedReason(AppInfo appInfo, int reason) {
        if (this.getContext() == null) {
            appInfo.errMsg = "未知下载错误";
            return;
        }

        switch (reason) {
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_paused_waiting_for_network);
                break;
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_paused_queued_for_wifi);
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_error_file_error);
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_error_http_data_error);
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_error_too_many_redirects);
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_error_insufficient_space);
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_error_device_not_found);
                break;
            case DownloadManager.ERROR_CANNOT_RESUME:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_error_cannot_resume);
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                appInfo.errMsg = this.getContext().getResources().getString(R.string.download_center_error_file_already_exists);
                break;
            default:
                appInfo.errMsg = "";
                break;
        }
    }

    private void removeDownloadApp(AppInfo info) {
        if (mDownloadAppinfos != null) {
            mDownloadAppinfos.remove(info);
        }
    }

    /**
     * Status updates reach this class only through this observer. Listening to the whole downloads
     * URI, descendants included, means any download change triggers a poll of every tracked entry.
     */
    public void registerDownloadObserver() {
        Context context = this.getContext();
        if (context != null) {
            context.getContentResolver().registerContentObserver(CONTENT_URI, true, mDownloadObserver);
        }
    }

    /**
     * Counterpart of registerDownloadObserver; after it runs, tracked downloads are no longer
     * polled.
     */
    public void unRegisterDownloadObserver() {
        Context context = this.getContext();
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    /**
     * Content observer that re-queries every tracked download on each change notification,
     * reaching the manager through a weak reference.
     */
    class DownloadChangeObserver extends ContentObserver {
        private final WeakReference<AnyDoorDownloadManager> mAnyDoorDownloadManager;

        public DownloadChangeObserver(AnyDoorDownloadManager anyDoorDownloadManager) {
            super(null);
            mAnyDoorDownloadManager = new WeakReference<>(anyDoorDownloadManager);

        }


        @Override
        public void onChange(boolean b) {
            super.onChange(b);
            if (mAnyDoorDownloadManager != null) {
                AnyDoorDownloadManager anyDoorDownloadManager = mAnyDoorDownloadManager.get();
                if (anyDoorDownloadManager != null) {
                    // iterate over a copy, queryDownloadStatus may remove finished or failed entries
                    for (AppInfo info : new ArrayList<>(AnyDoorDownloadManager.this.mDownloadAppinfos)) {
                        // Each call may post an AppEvent or drop the entry from the live list.
                        anyDoorDownloadManager.queryDownloadStatus(info);
                    }
                }
            }

        }
    }
}
