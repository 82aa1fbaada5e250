/*
 * Shows one AppInfo as a tile with an icon, a name, a clipped description, a background and a
 * progress ring, in either a lit (installed) or a dim style. Each style sets `state` and replaces
 * the click listener: lit launches or installs the app, dim starts a download through the progress
 * bar. A stored preference, `<pkg>_isLight`, keeps the last shown style; setViewData and event
 * type 6 compare it with the real install state so that a change can be animated once the tile is
 * on screen. EventBus events, matched by frontDisplayIndex or appId, update progress, start
 * installs and play the flip. Subclasses must create the view fields in initViews and choose the
 * layout size.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.module.app.model.ImgInfoVO;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.AppEvent;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.ImageFetcherUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 应用Item View
 */
public abstract class AppItemView extends RelativeLayout {

    private static final String TAG = "AppItemView";

    /**
     * These package-private views are assigned by the subclass in initViews; setViewData and both
     * style methods use them without null checks.
     */
    ImageView iconView;
    //阴影
    ImageView overlayView;
    TextView nameView;
    TextView descriptionView;
    ImageView backgroundView;
    RoundProgressBar progressBar;

    private AppInfo appInfo;

    private int itemSize = 0;

    // 0：已点亮，1：未点亮
    private int state;

    /**
     * Screens 720 px or wider get rym_middle_size; narrower ones get the three-column size.
     * setViewData uses this size as the width budget for the description.
     */
    public AppItemView (Context context) {
        super(context);

        if (720 <= Tools.getScrenWidth(getContext())) {
            itemSize = (int) (getContext().getResources().getDimension(R.dimen.rym_middle_size));
        } else {
            itemSize = (int) (getContext().getResources().getDimension(R.dimen.rym_middle_size_three_col));
        }

        initViews();
    }

    /**
     * A null AppInfo is ignored, and one equal to the current value skips the rebind, so
     * refreshing with the same data doesn't reload images or reset the style.
     */
    public void setViewData(AppInfo appInfo) {
        if (appInfo == null) return;
        if (this.appInfo != null && this.appInfo.equals(appInfo)) return;

        this.appInfo = appInfo;
        //设置参数
        progressBar.setAppInfo(appInfo);
        //设置标题
        nameView.setText(appInfo.appName);

        //设置描述
        float nameLeftMaring = getContext().getResources().getDimension(R.dimen.rym_appname_to_left);
        // The value passed to AppUtils.ellipsizeText is 1.32, or 2.32 for large layouts. The width
        // budget subtracts the name margin from both sides: itemSize 300 and margin 20 leave 260.
        float descHorizontalSpacing = 1.32f;
        if (isLargeLayout()) {
            descHorizontalSpacing = 2.32f;
        }
        String desp = AppUtils.ellipsizeText(descHorizontalSpacing, descriptionView, appInfo.description, itemSize - (2.0f * nameLeftMaring));
        descriptionView.setText(desp);

        if (!TextUtils.isEmpty(appInfo.picSrc) && ImageFetcherUtil.getImageFetcher() != null) {
            ImageFetcherUtil.getImageFetcher().loadImage(appInfo.picSrc, iconView);
        }

        //设置背景色
        setBackgroundColor(AppUtils.parseColor(appInfo.bgColor));

        // Only the first background image is loaded.
        if (ImageFetcherUtil.getImageFetcher() != null && appInfo.bgImgs != null && appInfo.bgImgs.size() > 0) {
            ImgInfoVO info = appInfo.bgImgs.get(0);
            ImageFetcherUtil.getImageFetcher().loadImage(info.imgUrl, backgroundView);
        }

        boolean isInstalled = AppUtils.isAppInstalled(appInfo);

        // While the first-install flag is unset or true, the style follows the real install state,
        // and that state is stored.
        if (PreferencesUtils.getBoolean(getContext(), "sdk_first_install", true)) {
            setState(isInstalled);
            PreferencesUtils.putBoolean(getContext(), this.appInfo.androidPkg + "_isLight", isInstalled);
        } else {
            boolean lastIsLightUp = PreferencesUtils.getBoolean(getContext(), this.appInfo.androidPkg + "_isLight", false);
            // ^ binds tighter than &&. When the stored and real states differ and the tile is off
            // screen, setState(!isInstalled) keeps the old stored style. For example, stored
            // false, now installed and off screen leaves the tile dim until a type 6 event
            // animates it while visible.
            if (lastIsLightUp ^ isInstalled && !isVisibleOnScreen()) {
                setState(!isInstalled);
            } else {
                setState(isInstalled);
            }
        }
    }

    protected abstract void initViews();

    protected abstract boolean isLargeLayout();

    private void setState(boolean isInstalled) {
        if (isInstalled) {
            applyInstalledStyle();
        } else {
            applyUninstalledStyle();
        }
    }

    /**
     * 点亮图标
     */
    private void applyInstalledStyle() {
        // On click the listener logs an analytics event, then acts in order. An installed app is
        // launched. Otherwise a downloaded APK is installed if its MD5 matches the stored
        // `<pkg>md5` value. If the MD5 differs, the listener shows a toast, deletes the file,
        // animates to dim and stores false. If no APK is found, the tile turns dim at once and a
        // toast is shown.
        state = 0;
        overlayView.setVisibility(View.INVISIBLE);
        nameView.setTextColor(Color.WHITE);
        descriptionView.setTextColor(Color.WHITE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TgtAppid", appInfo.appId);
                params.put("Loc", appInfo.displayIndex);
                TDManager.setTalkingData("下载中心","已下载点击", params);
                if (OpenAppUtil.isAppInstalled(appInfo.androidPkg)) {
                    AnyDoorDownloadManager.getInstance().startLaunch(appInfo.androidPkg);
                } else {
                    if (AnyDoorDownloadManager.getInstance().apkAvailabe(AnyDoorDownloadManager.getInstance().apkFilePath(appInfo.androidPkg))) {
                        String md5 = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), appInfo.androidPkg+"md5", "");
                        File fil = new File(AnyDoorDownloadManager.getInstance().apkFilePath(appInfo.androidPkg));
                        if (!md5.equals(MD5Coder.getFileMD5(fil))) {
                            Toast.makeText(PAAnydoorInternal.getInstance().getContext(), "文件可能已经被修改,无法安装", Toast.LENGTH_SHORT).show();
                            fil.delete();
                            AnimationChain.with(AppItemView.this)
                                    .withAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyUninstalledStyle();
                                            PreferencesUtils.putBoolean(getContext(), appInfo.androidPkg + "_isLight", false);
                                        }
                                    }).start();
                            return;
                        }

                        AnyDoorDownloadManager.getInstance().startInstall(appInfo.androidPkg);
                    } else {
                        Logger.i(TAG, "出错");
                        applyUninstalledStyle();
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rym_packge_is_not_found), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * 熄灭图标
     */
    private void applyUninstalledStyle() {
        // Dim style: the progress ring is hidden, the overlay is shown, and text turns white with
        // 0x99 alpha. Its click listener ignores clicks that come within 700 ms of the last one,
        // then starts the progress bar's download flow.
        state = 1;
        progressBar.setVisibilityAnimated(View.INVISIBLE, false);
        overlayView.setVisibility(View.VISIBLE);
        nameView.setTextColor(0x99ffffff);
        descriptionView.setTextColor(0x99ffffff);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickTimeSpanUtil.isFastDoubleClick(700)) return;
                progressBar.showAndNotify();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TgtAppid", appInfo.appId);
                params.put("Loc", appInfo.displayIndex);
                TDManager.setTalkingData("下载中心","未下载点击", params);
            }
        });
    }

      /**
       * Types 1–3 match the tile by frontDisplayIndex. Type 1 applies progress only within 0..100.
       * Type 6 re-checks the install state. Type 4 acts only when the string equals appInfo.appId,
       * and type 9 only when it differs; both hide the progress bar only on a dim tile that isn't
       * downloading.
       */
      public void onEventMainThread(AppEvent event) {
        switch (event.getType()) {
            case 1:
                AppInfo appI = (AppInfo)event.getParam();
                int progress = event.getIntParam();
                if (  appInfo != null && appI != null && appInfo.frontDisplayIndex.equals(appI.frontDisplayIndex) && progress >= 0 && progress <= 100) {
                    progressBar.setProgress(progress);
                }
                break;
            case 2:  //下载完成
                AppInfo info = (AppInfo)event.getParam();
                if (appInfo == null || info == null) return;
                if (appInfo.frontDisplayIndex.equals(info.frontDisplayIndex)) {
                    startInstallOnClick();
                }

                break;
            case 3:
                AppInfo info3 = (AppInfo)event.getParam();
                if (appInfo == null || info3 == null) return;
                if (appInfo.frontDisplayIndex.equals(info3.frontDisplayIndex)) {
                    playFlipAnimation();
                }
                break;
            case 6:
                if (appInfo == null) return;
                boolean lastIsLightUp = PreferencesUtils.getBoolean(getContext(), appInfo.androidPkg + "_isLight", false);
                final boolean isInstalled = AppUtils.isAppInstalled(appInfo);
                // Animates only when the stored and real states differ and the tile is visible.
                // The new state is stored inside the action, so the next check finds the two equal
                // and does nothing.
                if (lastIsLightUp ^ isInstalled && isVisibleOnScreen()) {
                    AnimationChain.with(AppItemView.this)
                            .withAction(new Runnable() {
                                @Override
                                public void run() {
                                    setState(isInstalled);
                                    PreferencesUtils.putBoolean(getContext(), appInfo.androidPkg + "_isLight", isInstalled);
                                }
                            }).start();
                }
                break;
            case 4:
                String androidPkg  = (String)event.getParam();
                if (TextUtils.isEmpty(androidPkg) || !androidPkg.equals(appInfo.appId)) {
                    return;
                }
                if (state == 1 && progressBar != null && !progressBar.isDownloading()) {
                    progressBar.setVisibility(INVISIBLE);
                }
                break;
            case 9:
                String androidPkg2  = (String)event.getParam();
                if (TextUtils.isEmpty(androidPkg2) || androidPkg2.equals(appInfo.appId)) {
                    return;
                }
                if (state == 1 && progressBar != null && !progressBar.isDownloading()) {
                    progressBar.setVisibility(INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 执行翻转动画，结束时熄灭图标
     */
    private void playFlipAnimation() {
        // The first half turns the tile edge-on (0 to -90°) and switches it to the dim style at
        // that point, so the change can't be seen. The second half turns it back from 90° to 0.
        // AnimatorSet.setDuration gives each half 500 ms, 1000 ms in all.
        AnimatorSet set = new AnimatorSet();
        final ObjectAnimator animator0 = ObjectAnimator.ofFloat(AppItemView.this, "rotationY", 0.0f, -90.0f);
        animator0.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                applyUninstalledStyle();
            }
        });
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(AppItemView.this, "rotationY", 90.0f, 0.0f);

        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.play(animator1).after(animator0);
        set.start();
    }

    /**
     * 隐藏进度并安装，可见时先执行点亮动画
     */
    private void startInstallOnClick() {
        // When visible, the tile lights up and stores true before the install starts in the end
        // action. When off screen, the install starts at once, and the style and preference are
        // left as they were.
        progressBar.setVisibilityAnimated(View.INVISIBLE, false);
        if (isVisibleOnScreen()) {
            AnimationChain.with(AppItemView.this)
                    .withAction(new Runnable() {
                        @Override
                        public void run() {
                            applyInstalledStyle();
                            PreferencesUtils.putBoolean(getContext(), appInfo.androidPkg + "_isLight", true);
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            AnyDoorDownloadManager.getInstance().startInstall(appInfo.androidPkg);
                        }
                    })
                    .start();
        } else {
            AnyDoorDownloadManager.getInstance().startInstall(appInfo.androidPkg);
        }
    }

    /**
     * A tile whose left edge is at or beyond the window's left edge counts as not visible, even
     * when part of it is on screen.
     */
    private boolean isVisibleOnScreen() {
        if(!isShown()) {
            return false;
        }
        final int[] position = new int[2];
        getLocationInWindow(position);
        if (position[0] <= 0) {
            return false;
        }
        return true;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration lasts only while attached, so detached tiles receive no download events.
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
