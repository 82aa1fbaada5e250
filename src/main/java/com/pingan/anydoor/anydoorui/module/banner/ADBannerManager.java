/*
 * Manages a single operational banner. It fetches banner metadata from a server, downloads the
 * banner image when the metadata's data version changes, and later decides whether to attach the
 * banner to a view. Fetches are throttled by two preference values (time of the last request and
 * whether it succeeded) and guarded by the volatile isRequesting flag. Network callbacks move
 * their work onto a thread pool. Metadata is serialized to bannerInfoFile and cached in
 * bannerContent, while the image lives at path; showing the banner needs both, plus network, the
 * effective flag and a current time window.
 */
package com.pingan.anydoor.anydoorui.module.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.anydoorui.module.banner.model.BannerContent;
import com.pingan.anydoor.anydoorui.nativeui.maskview.BannerGifView;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.download.DowanloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.NetworkUtil;
import com.pingan.anydoor.sdk.common.utils.SaveObjUtil;
import com.pingan.anydoor.sdk.common.utils.ThreadPoolUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class ADBannerManager {
    private static final String TAG = "ADBannerManager";
    private BannerContent bannerContent;
    private static final String BANNER_INFO_FILE_NAME = "BANNER_INFO_FILE_NAME";
    private static final String BANNER_PIC_NAME = "/bannerPic";
    private String bannerInfoFile;
    private boolean isShow = false;
    /**
     * Set before a request is sent and cleared by either callback on a pool thread, but read on
     * the caller's thread. volatile makes the cleared value visible across those threads.
     */
    private volatile boolean isRequesting = false;

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization guarantees exactly one instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final ADBannerManager INSTANCE = new ADBannerManager();
    }

    public static ADBannerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Without a context, bannerInfoFile and path both stay null. The image goes to the app's
     * external files directory when external storage is mounted, and to the internal files
     * directory otherwise.
     */
    private ADBannerManager() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            bannerInfoFile = context.getFilesDir().getAbsolutePath() + "/" + BANNER_INFO_FILE_NAME;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // If this throws, the catch only logs it: bannerInfoFile is already set, but path
                // stays null.
                path = context.getExternalFilesDir(null).getAbsolutePath() + BANNER_PIC_NAME;
            } else {
                path = context.getFilesDir().getAbsolutePath() + BANNER_PIC_NAME;
            }
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
        }
    }

    /**
     * 检查广告元数据并且进行数据更新
     */
    public void checkAndUpdateBannerInfo() {
        // Skips the check while a request is still in flight, so repeated calls do not stack up
        // requests.
        if (isRequesting) {
            return;
        }
        Logger.i(TAG, "checkAndUpdateBannerInfo");
        String netType = NetworkUtil.getNetWorkStr(PAAnydoorInternal.getInstance().getContext());
        if ("INVALID".equals(netType)) {
            Logger.d(TAG, "网络不可用－－");
            return;
        }

        long currentTime = System.currentTimeMillis();
        long lastUpdateTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(),
                "rymBannerRequestTime", 0L);

        boolean isLastRequesSuccess = PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(),
                "bannerRequesResult", false);


        // retry after 10 minutes on success, 1 minute on failure
        long time = Math.abs(currentTime - lastUpdateTime);
        // lastUpdateTime defaults to 0, so the first call always fetches. Example: a failed
        // request 90 s ago gives time = 90000 > 60000, so it fetches; a success 5 min ago gives
        // 300000 ≤ 600000, so it skips. Math.abs means a stored time ahead of the clock is also
        // judged by its distance.
        if ((isLastRequesSuccess && time > 600000L) || (!isLastRequesSuccess && time > 60000L)) {
            updataBannerInfo();
        } else {
            Logger.i(TAG, "时间限制内");
        }
    }

    /**
     * Field initializers run before the constructor body wherever they appear, so this null does
     * not overwrite the value the constructor sets.
     */
    private String path = null;

    private void updataBannerInfo() {
        // Returns before setting isRequesting or storing a time, so the next check can try again
        // at once.
        if (!HttpConstants.hasRequiredAnydoorInfo()) {
            Logger.d(TAG, "参数是否为空" + (!HttpConstants.hasRequiredAnydoorInfo()));
            return;
        }
        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();

        // Set before sending so that overlapping checks return early.
        isRequesting = true;
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(UINetApi.class).getBannerInfo(getURL(), params), new INetCallback<BannerContent>() {
            @Override
            public void onSuccess(final BannerContent response) {
                Logger.i(TAG, "成功请求到广告元数据:" + response);
                // Preference writes and saving, including the image download, run on the pool
                // rather than on the callback's thread.
                ThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        isRequesting = false;
                        // The time and the success flag are stored before saving, so the 10-minute
                        // window starts even if the image save later fails.
                        PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "rymBannerRequestTime", System.currentTimeMillis());
                        PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "bannerRequesResult", true);
                        saveBannerInfo(response);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                Logger.i(TAG, " request failed = " + message);
                ThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        isRequesting = false;
                        PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "rymBannerRequestTime", System.currentTimeMillis());
                        PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "bannerRequesResult", false);
                    }
                });
            }
        });
    }

    private void saveBannerInfo(final BannerContent content) {
        try {
            Logger.i(TAG, String.valueOf(content));
            // Only a response with code "0" and a non-null body is kept; anything else leaves the
            // stored banner untouched.
            if (content == null || !"0".equals(content.getCode())) {
                return;
            }
            if (content.getBody() == null) {
                return;
            }

            BannerContent lastContent = (BannerContent) SaveObjUtil.restoreFromFile(bannerInfoFile);

            boolean needUpdate = true;
            // A stored version matching the new one (ignoring case) skips the download. A missing
            // or empty stored version always triggers one.
            if (lastContent != null && lastContent.getBody() != null && !TextUtils.isEmpty(lastContent.getBody().getDataVersion()) && lastContent.getBody().getDataVersion().equalsIgnoreCase(content.getBody().getDataVersion())) {
                needUpdate = false;
            }
            if (needUpdate) {
                Logger.i(TAG, "需要更新广告");
                // Downloads into path + ".tmp", clearing any leftover first, so a partial download
                // never sits at the displayed path.
                final File tmpBannerFile = new File(path + ".tmp");
                tmpBannerFile.delete();
                DowanloadNetManager.syncDownload(content.getBody().getData().getImgUrl(), tmpBannerFile, new DownloadProgressListener() {
                    @Override
                    public void onProgress(long total, long current, boolean done) {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        File destFile = new File(path);
                        destFile.delete();
                        // The metadata is written to disk and cached only when the rename
                        // succeeds. After a failed download or rename, the stored dataVersion
                        // still differs from the server's, so the next accepted response downloads
                        // again.
                        if (tmpBannerFile.renameTo(destFile)) {
                            Logger.i(TAG, "广告下载成功");
                            SaveObjUtil.saveObjectToFile(content, bannerInfoFile);
                            bannerContent = content;
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {

                    }
                });
            }
        } catch (Throwable e) {
            Logger.i(TAG, "saveBannerInfo error : " + e.toString());
        }
    }

    /**
     * Returns openPlugin's result. It returns false when the link is empty or when anything fails,
     * including when no banner content is stored.
     */
    public boolean openWebView() {
        try {
            String url = getBannerContent().getBody().getData().getLinkUrl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setUrl(url);
            // The banner's loginType is passed through as the plugin's login requirement.
            pluginInfo.setNeedLogin(getBannerContent().getBody().getData().getLoginType());
            return ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
        } catch (Throwable e) {
            Logger.i(TAG, "openWebView : " + e.toString());
            return false;
        }
    }

    /**
     * 是否在有效时间内
     *
     * @return true if is in time
     */
    private boolean isValueTime() {
        try {
            Logger.i(TAG, "是否有效" + getBannerContent().getBody().getData().getIsEffective());
            // The effective flag must be "Y", ignoring case; any other value, null included, hides
            // the banner.
            if (!"Y".equalsIgnoreCase(getBannerContent().getBody().getData().getIsEffective())) {
                return false;
            }
            String startTime = getBannerContent().getBody().getData().getStartTime();
            String endTime = getBannerContent().getBody().getData().getEndTime();
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                Logger.i(TAG, "起始时间或者结束时间为空");
                return false;
            }
            Logger.i(TAG, "启始时间:" + startTime + "   结束时间: " + endTime);
            // Parsed in the device's default time zone; text in another layout throws
            // ParseException, which the catch turns into false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateStart = sdf.parse(startTime);
            Date dateEnd = sdf.parse(endTime);
            if (dateStart != null && dateEnd != null) {
                Date dateNow = new Date(System.currentTimeMillis());
                // Both bounds are exclusive: a current time exactly equal to the start or end
                // gives false.
                if (dateStart.getTime() < dateNow.getTime() && dateNow.getTime() < dateEnd.getTime()) {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.i(TAG, "isValueTime : " + e.toString());
        }
        return false;
    }

    /**
     * Reads from disk only while the field is null. After a successful download, saveBannerInfo
     * sets the field directly, so the file is read at most until the first save in the process.
     */
    public BannerContent getBannerContent() {
        if (bannerContent == null) {
            bannerContent = (BannerContent) SaveObjUtil.restoreFromFile(bannerInfoFile);
        }
        return bannerContent;
    }

    /**
     * The stored imgType picks GIF or bitmap decoding of the same file at path. It needs non-null
     * content (addBannerView checks this first) and returns null when GIF parsing fails.
     */
    public Drawable getBannerDrawable() {
        if ("gif".equalsIgnoreCase(getBannerContent().getBody().getData().getImgType())) {
            try {
                GifDrawable gifDrawable = new GifDrawable(path);
                return gifDrawable;
            } catch (IOException e) {
                Logger.i(TAG, "解析gif图片失败");
            }
        } else {
            return getDrawableBanner();
        }
        return null;
    }

    /**
     * Returns null if path was never resolved or if the file cannot be decoded as a bitmap.
     */
    private Drawable getDrawableBanner() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        return bitmapDrawable;
    }

    /**
     * Adds the banner only when the network is up, the image file exists, content is stored, the
     * banner is in its time window and the drawable decodes. It returns true only after the view
     * is added and showBanner is called. Any exception gives false, and isShow is never changed
     * here.
     */
    public boolean addBannerView(final ViewGroup parent) {
        try {
            if (!Tools.isNetworkAvailable(parent.getContext())) {
                return false;
            }
            File file = new File(path);
            // Building this log message already calls isValueTime and decodes the image; both run
            // again in the checks below.
            Logger.i(TAG, "file exist = " + file.exists() + " isValueTime = " + isValueTime() + "  " + getDrawableBanner());
            if (file.exists() && getBannerContent() != null && isValueTime()) {
                Drawable drawable = getBannerDrawable();
                if (drawable == null) {
                    return false;
                }
                BannerGifView bannerView = new BannerGifView(parent.getContext());
                bannerView.setImageDrawable(drawable);
                parent.addView(bannerView);
                bannerView.showBanner();
                Logger.i(TAG, "可以显示");
                return true;
            }
        } catch (Exception e) {
            Logger.i(TAG, "shouldShowBanner : " + e.toString());
        }
        Logger.i(TAG, "不显示广告");
        return false;
    }

    /**
     * Reflects only what callers report through bannerShow and bannerHide, not whether
     * addBannerView added a view.
     */
    public boolean isBannerShow() {
        return isShow;
    }

    public void bannerShow() {
        isShow = true;
    }

    public void bannerHide() {
        isShow = false;
    }

    private String getURL() {
        // The "prd" environment selects the production endpoint; any other value, null included,
        // selects the staging endpoint.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://banner.example/maam/banneropr/getSdkOperateBanner.do";
        } else {
            return "https://banner-stg.example:9041/maam/banneropr/getSdkOperateBanner.do";
        }
    }

}
