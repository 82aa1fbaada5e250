/*
 * Downloads, installs, finds, versions and launches game packages. downloadGame hands the game
 * info to GameDownLoadService through an intent extra. A downloaded APK is looked up by a name
 * built from the MD5 of the package name and the version code, inside that service's download
 * directory, and isDownloaded and installGame both rely on the same lookup. Launching puts the
 * current GameUser into the game's launch intent, and getGameVersion reports the installed version
 * or -1.
 */
package com.pingan.gamecenter.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.service.GameDownLoadService;
import com.pingan.jkframe.util.CacheDirManager;
import com.pingan.jkframe.util.DigestUtil;

import java.io.File;
import java.io.Serializable;

public enum GamePackageManager {
    INSTANCE;

    /**
     * Serializable so it can travel as an intent extra to the download service. Its fields are
     * final and set once in the constructor.
     */
    public static class DownLoadGameInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public final String packageName;
        public final String gameName;
        public final int versionCode;
        public final String downloadUrl;

        public DownLoadGameInfo(String packageName, int versionCode, String gameName,
                String downloadUrl) {
            this.versionCode = versionCode;
            this.packageName = packageName;
            this.gameName = gameName;
            this.downloadUrl = downloadUrl;
        }
    }

    /**
     * 下载游戏
     * 
     * @param context
     * @param gameInfo
     */
    public final void downloadGame(Context context, DownLoadGameInfo gameInfo) {
        Intent intent = new Intent(context, GameDownLoadService.class);
        // Whatever reads this extra must use the same plain key string to get the object back.
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", gameInfo);
        context.startService(intent);
    }

    /**
     * 安装apk
     * 
     * @param activity
     * @param packageName
     * @param versionCode
     * @return
     */
    public final boolean installGame(Activity activity, String packageName, int versionCode) {
        File file = getDownloadedFile(packageName, versionCode);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the system package installer on the file's content Uri from the app's
            // FileProvider. Request code 100 identifies the result in the calling activity.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer open the content Uri, which it
            // could not read otherwise.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, 100);
            return true;
        }
        return false;
    }

    private File getDownloadedFile(String packageName, int versionCode) {
        // When refreshAvailableSize returns false, an empty path is used. That File does not
        // exist, so isDownloaded and installGame both report false.
        if (CacheDirManager.refreshAvailableSize()) {
            String path = GameDownLoadService.getDownloadDir()
                    + getDownloadGameFileName(packageName, versionCode);
            return new File(path);
        }
        return new File("");
    }

    /**
     * 启动一游戏
     * 
     * @param context
     * @param packageName
     * @param gameUser 游戏用户信息
     */
    public final void startGame(Context context, String packageName, GameUser gameUser) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and in that case nothing is started.
        if (intent != null) {
            intent.putExtra("OBJ_GAME_USER", gameUser);
            context.startActivity(intent);
        }

    }

    /**
     * 启动一游戏
     * 
     * @param context
     * @param packageName
     */
    public final void startGame(Context context, String packageName) {
        GameUser user = GameUserManager.INSTANCE.getUser();
        startGame(context, packageName, user);// TODO maybe null
    }

    /**
     * 游戏是否已经下载
     * 
     * @param packageName
     * @param versionCode
     * @return
     */
    public final boolean isDownloaded(String packageName, int versionCode) {
        File file = getDownloadedFile(packageName, versionCode);
        return file.exists();
    }

    /**
     * 获得下载的游戏文件名
     * 
     * @param packageName
     * @param versionCode
     * @return
     */
    public final String getDownloadGameFileName(String packageName, int versionCode) {
        // For example, package com.example.game at version 3 gives the MD5 of com.example.game
        // followed by _3.apk.
        return DigestUtil.md5(packageName) + "_" + versionCode + ".apk";
    }

    /**
     * 得到游戏版本号
     * 
     * @param context
     * @param packageName
     * @return 游戏未安装返回-1
     */
    public final int getGameVersion(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package maps to -1, which compares lower than any positive version code.
            return -1;
        }
    }

}
