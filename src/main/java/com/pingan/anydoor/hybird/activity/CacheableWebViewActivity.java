/*
 * Hosts a plugin web page in a WebView together with a title bar, a linear progress bar, a
 * circular loading overlay, an error page, an advertisement banner, a draggable floating button
 * and a movable close button. A presenter from createPresenter owns the page state: it reads the
 * intent, loads the page and reports back through onPageStart, onPageFinish and onPageError, while
 * the activity decides what to show. Pages drive the activity through EventBus WebViewBusEvent
 * messages, registered in createView and unregistered in onDestroy, covering title, brightness,
 * close button, QR scan and contact picking. Results from the scan and the contact picker return
 * in onActivityResult and are forwarded to the page's callbacks.
 */
package com.pingan.anydoor.hybird.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.activity.view.RYMProgressBar;
import com.pingan.anydoor.hybird.activity.view.title.PAKitchenTitle;
import com.pingan.anydoor.hybird.bridge.ADH5IfCommon;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.bridge.ADH5IfShare;
import com.pingan.anydoor.hybird.bridge.ADH5Interface;
import com.pingan.anydoor.hybird.model.CloseBtnInfo;
import com.pingan.anydoor.hybird.model.NavigationBarInfo;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.presenter.CacheWebViewPresenter;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.hybird.utils.PluginAdShowRecorder;
import com.pingan.anydoor.hybird.utils.PluginCallbackHelper;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfbitmapfun.ImageFetcher;
import com.pingan.anydoor.library.hfbitmapfun.SimpleImageLoadingListener;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.library.hfutils.RequestResult;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.library.hybrid.HFWebChromeClientInterface;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.BrightnessUtil;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.ContactsLoaderCallbacks;
import com.pingan.anydoor.sdk.common.utils.ImageFetcherUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CacheableWebViewActivity extends BaseMvpActivity<CacheWebViewPresenter> {
    private final static String TAG = "CacheableWebViewActivity";

    /**
     * onActivityResult matches this code to route the scanner's result back to the page.
     */
    private final int START_ACTIVITY_REQUEST_CODE = 101;// 扫一扫返回结果requestCode

    /**
     * 标题, WebView和进度条
     */
    private PAKitchenTitle mTitle;
    private RYMManifestWebView mWebview;
    private RYMProgressBar mProgressBar;

    /**
     * Stays null unless addFloatBtn runs, which happens only when the presenter supplies tucao
     * info; onDestroy sets it back to null.
     */
    private GifImageView mTucaoBtn; //吐槽按钮

    /**
     * 圆形进度
     */
    private View mCircleLoadingView;

    /**
     * 错误页面容器
     */
    private View mErrorFrame;

    /**
     * 关闭按钮
     */
    private View mCloseBtn;

    /**
     * 错误图片, 文字
     */
    private ImageView mErrImage;
    private TextView mErrText;

    /**
     * 广告弹窗容器View
     */
    private FrameLayout mAdContainer;
    private GifImageView mIvAd;
    private TextView mTvAd;

    /**
     * 状态标志位
     */
    private String lastUrlPath = "";
    /**
     * Zero means the page has no error. onPageError stores the code and onPageStart clears it, and
     * onPageFinish updates share visibility only while it is zero.
     */
    private int mErrCode;
    /**
     * The offset between the raw touch point and the button's margins, captured at ACTION_DOWN so
     * the button keeps its position under the finger while dragging.
     */
    private int _xDelta;
    private int _yDelta;
    /**
     * Filled from the "isFromHost" intent extra in enterAnim; finish reads the extra again instead
     * of this field.
     */
    boolean isOpenByHost = false;//是否由宿主打开
    /**
     * Right margin of the close button in pixels, read from a dimension resource in initCloseBtn;
     * setWebCloseButton also uses it as the smallest offset for the "right" direction.
     */
    protected int closeRight;

    //页面坐标信息
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Set to 4dp in initView; a touch that moves less than this on both axes counts as a tap on
     * the floating button.
     */
    int moveOffset;//移动距离的偏移量
    /**
     * Set to 20dp in initView; the gap kept between the floating button and the screen edges after
     * a drag.
     */
    int boundMargin;//移动margin大小

    /**
     * True while the close button sits at its configured offset; the scroll listener flips it so
     * that each animation starts only once per change of scrolling state.
     */
    private boolean ismove = true;

    /**
     * 移动方向
     * normal: "right",
     * "left",
     * "center"
     */
    private String mDirection = "right";

    /**
     * 相对于全屏的百分比
     * normal: 0-100
     */
    private String mPosition = "0";

    /**
     * The translationX that puts the close button at the page-configured position;
     * setWebCloseButton computes it and startCloseBtnAnim reuses it when scrolling stops.
     */
    private float mOffset = 0;
    /**
     * "Y" lets scrolling slide the close button away, "N" disables that, and the scroll listener
     * ignores any other value.
     */
    protected String canMove = "N";

    public static final int DEFAULT = 0;
    public static final int LOW = 1;
    public static final int HIGH = 2;

    /**
     * Saved when the page asks for full brightness so that the event with type 86 and onDestroy
     * can restore the earlier state; mBrightness of zero means nothing was saved.
     */
    private boolean isScreenBrightnessAuto = false;
    private int mBrightness = 0;
    /**
     * Guards finish so that a second call neither finishes again nor calls the presenter's
     * onFinish twice.
     */
    private boolean isFinished = false;

    // H5分享数据
    private IShareH5DataListener mH5ShareDataListener;
    private ShareEntity mShareEntity;
    /**
     * 广告图片高宽比
     */
    private static final float ratio = (512f / 1920f);

    /**
     * The initial animation runs the bar from 0 to this value; WebView progress is applied only
     * above it, so the bar does not jump back below what the animation already showed.
     */
    private static final int PROGRESS_FIX_NUM = 50;
    /**
     * Static, so the colour set through setProgressBarColor is shared by every instance and must
     * be set before initView reads it.
     */
    private static int PROGRESS_COLOR;

    private FrameLayout.LayoutParams mTucaoParams;
    private ObjectAnimator mInitProgressAnim;

    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public CacheWebViewPresenter createPresenter() {
        return new CacheWebViewPresenter(this);
    }


    /**
     * Writes a static flag on CacheWebViewPresenter, so the setting is shared rather than held by
     * one activity.
     */
    public static void setNavigationBarVisible(boolean visible) {
        CacheWebViewPresenter.enabled = visible;
    }

    /**
     * 设置进度条颜色
     */

    public static void setProgressBarColor(int color) {
        PROGRESS_COLOR = color;
    }

    /**
     * When this activity is reused for a new intent, the ad-closed flag is reset so ads may show
     * again, then the presenter re-reads the intent and reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hasClickCloseAd = false;
        if (intent != null) {
            mPresenter.readIntent(intent);
            mPresenter.loadPage();
        }
    }

    /**
     * Picks the entry transition: pages opened by the host slide sideways according to
     * openPluginAnim, and other pages slide up from the bottom. It then starts loading, starts the
     * initial progress animation and records the screen size.
     */
    @Override
    protected void enterAnim() {
        isOpenByHost = getIntent().getBooleanExtra("isFromHost", false);
        if (isOpenByHost) {
            if ("RIGHT_LEFT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            } else if ("LEFT_RIGHT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
            }
        } else {
            overridePendingTransition(R.anim.in_from_bottom, 0);
        }
        mPresenter.loadPage();
        startProgress();
        mScreenHeight = HFDeviceUtils.getScreenHeight(getApplicationContext());
        mScreenWidth = HFDeviceUtils.getScreenWidth(getApplicationContext());
        // Waits 300 ms so the floating button has been measured before it is placed at the
        // bottom-right corner. With a 1080×1920 screen, a 240 px button and a 60 px boundMargin,
        // leftMargin = 1080 − 240 − 60 = 780 and topMargin = 1920 − 240 − 60 = 1620. It does
        // nothing if no floating button was added or if it has been detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTucaoParams == null || mTucaoBtn.getParent() == null) {
                    return;
                }
                mTucaoParams.topMargin = mScreenHeight - mTucaoBtn.getMeasuredHeight() - boundMargin;
                mTucaoParams.leftMargin = mScreenWidth - mTucaoBtn.getMeasuredWidth() - boundMargin;
                mTucaoBtn.setLayoutParams(mTucaoParams);
                mTucaoBtn.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    public void finishActivty() {
        this.finish();
    }

    public WebView getWebview() {
        return mWebview;
    }

    public boolean getIsOpenByHost() {
        return isOpenByHost;
    }

    /**
     * Called by the presenter when loading ends. It writes the title at priority 1, runs the bar
     * to 100 and hides the circular loader.
     */
    public void onPageFinish() {
        setKitchenTitleText(1);
        startFinishProgress();
        if (mErrCode == 0) {
            mTitle.updateShareVisibility();
        }
        hideCircleProgressBar();
    }

    /**
     * Clears any error state and shows the bar. Unless the user has closed an ad, it checks 200 ms
     * later whether to show one. The first start always checks. Later starts check only when the
     * presenter has a display-position URL and the URL differs from the last one: start A checks
     * and stores A, a second start on A does nothing, and a start on B checks and stores B.
     */
    public void onPageStart(final String url) {
        mErrCode = 0;
        mErrorFrame.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTitle.setCurUrl(url);
        if (hasClickCloseAd) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasInvokeOnPageStart) {
                    Logger.i("yztest", "第一次加载检查是否需要显示广告");
                    showPluginAD(mPresenter.getPluginAdInfo());
                    hasInvokeOnPageStart = true;
                    Logger.i("yztest", "lastUrl = " + lastUrlPath);
                    Logger.i("yztest", "url = " + url);
                    lastUrlPath = url;
                } else {
                    Logger.i("yztest", "lastUrl = " + lastUrlPath);
                    Logger.i("yztest", "url = " + url);
                    if (!TextUtils.isEmpty(mPresenter.getDisplayPositionUrl()) && !TextUtils.isEmpty(lastUrlPath) && !lastUrlPath.equals(url)) {
                        Logger.i("yztest", "检查是否需要显示广告");
                        showPluginAD(mPresenter.getPluginAdInfo());

                    }
                    lastUrlPath = url;
                }
            }
        }, 200);
    }

    /**
     * Tells the first page start apart from later ones in onPageStart's delayed check.
     */
    private boolean hasInvokeOnPageStart = false;

    /**
     * Shows the error frame for the given code. The failing URL is kept in the WebView's tag
     * before an empty document is loaded to blank the page.
     */
    public void onPageError(int errCode) {
        mErrorFrame.setVisibility(View.VISIBLE);
        setErrImg(errCode);
        mErrCode = errCode;
        mWebview.setTag(mWebview.getUrl());
        mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    /**
     * The share listener is registered on every resume; it is created in initEvent, so it is
     * already set by the time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        // 注册h5分享数据监听
        ADH5IfShare.regH5ShareDataListener(mH5ShareDataListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // backPress either steps back inside the page or closes the activity.
            backPress();
            // The back key is consumed, so it does not reach the default Activity handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The presenter returns true when it handled the back itself. Otherwise the close is tracked
     * and the activity finishes. When the presenter handled it, the left close button is shown,
     * the title is refreshed, a back event is logged, and the last page's share parameters are
     * dropped so getShareEntity cannot reuse them.
     */
    private void backPress() {
        if (!mPresenter.handleBackPressed()) {
            mPresenter.trackClose();
            finish();
        } else {
            setKitchenTitleCloseBtnVisible();
            setKitchenTitleText(1);
            Map<String, String> backTalkingData = new HashMap<>();
            backTalkingData.put("PageURL", getWebview().getUrl());
            TDManager.setTalkingData("新导航栏", "返回", backTalkingData);
            if (mPresenter.shareParams != null) {
                mPresenter.shareParams.clear();
                mPresenter.shareParams = null;
            }
        }
    }

    /**
     * Restores brightness saved by the full-brightness event. If auto mode was on, it is switched
     * back on. Otherwise a saved level is set again, with anything below 80 raised to 100: a saved
     * 50 becomes 100 and a saved 120 stays 120, while a saved 0 leaves brightness untouched.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        /*
        * 恢复亮度
        * */
        if (isScreenBrightnessAuto) {
            BrightnessUtil.startAutoBrightness(this);
        } else {
            if (mBrightness != 0) {
                if (mBrightness < 80) {
                    mBrightness = 100;
                }
                BrightnessUtil.setBrightness(this, mBrightness);
            }
        }

        // 注销h5分享数据监听
        ADH5IfShare.unregH5ShareDataListener(mH5ShareDataListener);
        PermissionUtil.clearRequestResultListener();
        mH5ShareDataListener = null;

        if (mTucaoBtn != null) {
            mTucaoBtn.setImageDrawable(null);
            mTucaoBtn = null;
        }
        if (mTitle != null) {
            mTitle.dismissSharePopup();
            mTitle = null;
        }

        if (mIvAd != null) {
            mIvAd.setImageDrawable(null);
        }

        if (mTucaoBtn != null) {
            mTucaoBtn.setImageDrawable(null);
            mTucaoBtn = null;
        }
        mShareEntity = null;
        super.onDestroy();
    }

    /**
     * Exit transitions mirror enterAnim: host-opened pages slide out sideways according to
     * openPluginAnim, and other pages slide out to the bottom.
     */
    @Override
    public void finish() {
        if (isFinished) {
            return;
        }
        boolean isFromHost = getIntent().getBooleanExtra("isFromHost", false);

        isFinished = true;
        super.finish();
        if (mPresenter != null) {
            mPresenter.onFinish();
        }
        /**
         * 动画控制
         */
        if (isFromHost) {
            if ("RIGHT_LEFT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if ("LEFT_RIGHT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else {
            overridePendingTransition(0, R.anim.out_to_bottom);
        }
    }

    /**
     * The window feature must be requested before setContentView. mIvAd is only created here;
     * showADImage adds it to the ad container later.
     */
    @Override
    protected void createView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_cacheable_webview);
        mTitle = (PAKitchenTitle) findViewById(R.id.webview_title);
        mWebview = (RYMManifestWebView) findViewById(R.id.webview_webview);
        mCloseBtn = findViewById(R.id.webview_close);
        mProgressBar = (RYMProgressBar) findViewById(R.id.webview_pro);
        mErrorFrame = findViewById(R.id.webview_error);
        mErrImage = (ImageView) findViewById(R.id.webview_err_img);
        mErrText = (TextView) findViewById(R.id.webview_err_txt);
        mCircleLoadingView = findViewById(R.id.webview_circle_loading);

        mAdContainer = (FrameLayout) findViewById(R.id.webview_ad_container);
        mTvAd = (TextView) findViewById(R.id.cache_webview_txt_ad);
        mIvAd = new GifImageView(this);


        // Registration lets EventBus deliver WebViewBusEvent to onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns before any setup when the presenter has no plugin info, so the navigation bar,
     * floating button and close button are then left as the layout declares them.
     */
    @Override
    protected void initView() {

        if (mPresenter.getPluginInfo() == null) {
            return;
        }

        // 设置是否显示标题
        if (mPresenter.isNewNavigation()) {
            showNavigationBar();
        } else {
            hideNavigationBar();
        }

        boundMargin = Tools.dip2px(this, 20);
        moveOffset = Tools.dip2px(this, 4);

        mProgressBar.setForColor(PROGRESS_COLOR);

        mTitle.setTitleText(mPresenter.getPluginInfo().title);

        mTitle.showMenuLayout();

        TuchaoInfo tuchaoInfo = mPresenter.getTuchaoInfo();
        if (tuchaoInfo != null) {
            addFloatBtn(tuchaoInfo);
        }

        // The service icon appears only when isShowIcon is "Y" in any case. A click falls back to
        // a default navigation URL when none is set, stores it back into the plugin info, and
        // opens it as a new plugin.
        if ("Y".equalsIgnoreCase(mPresenter.getPluginInfo().isShowIcon)) {
            mTitle.setServiceIcon(mPresenter.getPluginInfo().navigationImg, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(mPresenter.getPluginInfo().navigationUrl)) {
                        mPresenter.getPluginInfo().navigationUrl = "https://service.example/usercenter/index.html";
                    }
                    PluginInfo pluginInfo = new PluginInfo();
                    pluginInfo.setUrl(mPresenter.getPluginInfo().navigationUrl);
                    ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
                }
            });
        }

        /**
         * 初始化closebtn
         */
        initCloseBtn();

    }

    /**
     * With ad info, this shows the ad, records the time it was shown for the ad code, wires the
     * close button, and logs an exposure event. With null, the WebView is laid out directly below
     * the title and the ad container is hidden.
     */
    public void showPluginAD(final PluginAdInfo info) {
        if (info != null) {
            // 显示广告
            Logger.i("yztest", "显示广告");
            showPluginAd(info);
            PluginAdShowRecorder.saveShowTime(this, info.getAdCode(), System.currentTimeMillis());
            /**
             * 广告关闭点击事件
             */
            findViewById(R.id.cache_webview_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasClickCloseAd = true;
                    mAdContainer.setVisibility(View.GONE);
                    PluginAdManager.getInstance().pluginAdATD(getIntent(), info, "关闭广告点击", mPresenter.getCurrentUrl());
                }
            });
            /**
             * 广告曝光
             */
            PluginAdManager.getInstance().pluginAdATD(getIntent(), info, "广告曝光", mPresenter.getCurrentUrl());
        } else {
            // 取消广告显示
            Logger.i("yztest", "不显示广告");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.webview_title);
            mWebview.setLayoutParams(layoutParams);
            mAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 广告关闭按钮是否已点击
     */
    private boolean hasClickCloseAd = false;

    /**
     * Wires the title bar callbacks, progress, error retry, the close button, page loading
     * control, the share data listener and the WebView back key.
     */
    @Override
    protected void initEvent() {
        mTitle.setPAKitchenTitleListener(new PAKitchenTitle.TitleListener() {

            @Override
            public void onBackClick() {
                backPress();
            }

            @Override
            public void onCloseClick() {
                mPresenter.trackClose();
                finish();
            }

            // Share data is chosen in order: data pushed by the page while the menu was opened by
            // H5, then the presenter's share parameters if valid, then the page's own title and
            // URL. Each URL passes through adUrl.
            @Override
            public ShareEntity getShareEntity() {
                if (mTitle.isShowByH5() && mShareEntity != null) {
                    return mShareEntity;
                } else if (mPresenter.isShareMessageValid(mPresenter.shareParams)) {
                    return new ShareEntity(mPresenter.shareParams.get("title"), mPresenter.shareParams.get("content"), adUrl(mPresenter.shareParams.get("url")), mPresenter.shareParams.get("imageUrl"));
                } else {
                    return new ShareEntity(mPresenter.getShortTitle(), mPresenter.getPageTitle(), adUrl(mWebview.getUrl()), mPresenter.getOriginalUrlTitle());
                }
            }

            @Override
            public void onRefreshClick() {
                mPresenter.retryLoad();
                startProgress();
            }

            @Override
            public void onPersonalCenterClick() {
                mPresenter.openPersonalCenter();

            }

            @Override
            public boolean isShareEnabled() {
                return mPresenter.isShareable(mTitle.isShowByH5());
            }

            // Only logs an analytics event with the current page URL and the chosen menu title.
            @Override
            public void onMoreMenuClick(String url, String title) {
                if (getResources() == null) {
                    return;
                }
                Map<String, String> talkingData = new HashMap<>();
                talkingData.put("PageURL", mWebview.getUrl());
                TDManager.setTalkingData("新导航", title, talkingData);
            }
        });
        webViewScroolChangeListener(mWebview);
        mWebview.setHFWebCharomClient(new HFWebChromeClientInterface() {
            @Override
            public void receiveTitle(String title) {

            }

            // Once real progress passes PROGRESS_FIX_NUM, the initial animation is cancelled so it
            // does not overwrite the real value.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > PROGRESS_FIX_NUM) {
                    if (mInitProgressAnim != null && mInitProgressAnim.isRunning()) {
                        mInitProgressAnim.cancel();
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        mErrorFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.retryLoad();
                startProgress();
            }
        });

        // The standalone close button gets a click handler only when the presenter has a plugin.
        if (mPresenter.hasPlugin()) {
            mCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.trackClose();
                    finish();
                }
            });
        }
        // 监听Loading添加
        ADH5IfCommon.setLoadingControlListener(new ADH5IfCommon.LoadingControlListener() {
            @Override
            public void onLoadingControl(String param) {
                try {
                    // The page sends JSON whose "showOrNot" value is 0 to show and 1 to hide the
                    // circular loader. optInt yields 0 for a missing key, so JSON without it shows
                    // the loader. Other values are ignored, and invalid JSON is only logged.
                    final JSONObject object = new JSONObject(param);
                    Logger.i("zl5711", "setLoadingControlListener====》" + object.toString());
                    int showOrNot = object.optInt("showOrNot");
                    if (showOrNot == 0) {
                        // 显示
                        showCircleProgressBar();
                        Logger.i("showOrNot", "showOrNot=>" + showOrNot);
                    } else if (showOrNot == 1) {
                        // 隐藏
                        hideCircleProgressBar();
                        Logger.i("showOrNot", "showOrNot=>" + showOrNot);
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        });
        // Returning true makes the loading overlay swallow every touch, so the page beneath cannot
        // be used while it is shown.
        mCircleLoadingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Receives share data pushed by the page, appends the plugin id to its URL, keeps the
        // result for getShareEntity and reopens the more menu. Runtime failures such as a missing
        // bundle value are logged and the update is dropped.
        mH5ShareDataListener = new IShareH5DataListener() {
            @Override
            public void onUpdate(Bundle bundle) {
                try {
                    String url = bundle.getString("url");
                    String adjustedUrl = adUrl(url);
                    bundle.putString("url", adjustedUrl);
                    mShareEntity = new ShareEntity(bundle);
                    mTitle.showMoreMenu(getWebview(), false);
                } catch (RuntimeException runtimeException) {
                    Logger.e(TAG, runtimeException.toString());
                }
            }
        };

        // 添加webview事件监听
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and the up event of the back key are consumed, but backPress runs
                // only on the up event, so one press acts once.
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 获取到了返回按键
                    if (event.getAction() == KeyEvent.ACTION_UP) { // 只在抬起时响应
                        Logger.d(TAG, "WEBVIEW ONKEY");
                        backPress();
                    }
                    return true; // 拦截返回按键
                }
                return false;
            }
        });
    }

    /**
     * Appends the plugin uid as the query part, using "&" when the URL already has a query:
     * "page.html?x=1" becomes "page.html?x=1&U" and "page.html" becomes "page.html?U" for a uid U.
     * It returns an empty string when the URL, presenter or plugin info is missing.
     */
    private String adUrl(String url) {
        if (url == null || mPresenter == null || mPresenter.getPluginInfo() == null) {
            return "";
        } else {
            if (url.contains("?")){
                return url + "&" + mPresenter.getPluginInfo().pluginUid;
            }
            return url + "?" + mPresenter.getPluginInfo().pluginUid;
        }

    }

    /**
     * By the EventBus naming convention this runs on the main thread. An event that names a
     * WebView is handled only if the name equals the string form of this WebView's hashCode; an
     * event with no target is handled here regardless.
     */
    public void onEventMainThread(WebViewBusEvent webViewBusEvent) {
        if (webViewBusEvent.getmWebview() != null) {
            if (!webViewBusEvent.getmWebview().equals(mWebview.hashCode() + "")) {
                return;
            }
        }
        switch (webViewBusEvent.getType()) {

            case WebViewBusEvent.EVENT_SCAN_QRCODE: // 打开扫一扫
                if (!isFinishing()) {
                    PluginCallbackHelper.startQRCodeScan(START_ACTIVITY_REQUEST_CODE, this);
                }
                break;
            case WebViewBusEvent.EVENT_PAANYDOOR_CROP_LOADING_START:
                showCircleProgressBar();
                break;

            case WebViewBusEvent.EVENT_PAANYDOOR_CROP_LOADING_END:
                hideCircleProgressBar();
                break;
            case WebViewBusEvent.EVENT_WEBVIEW_ON_KEY_DOWN:
                backPress();
                break;
            // The parameter "y" in any case shows the title bar and "n" hides it. The custom title
            // is set only for exact lowercase "y" with a non-empty string parameter, any other
            // parameter clears it, and the title is then written at priority 2.
            case WebViewBusEvent.EVENT_SET_WEBVIEW_TITLE_TEXT: // 设置导航栏标题
                if (webViewBusEvent.getParam() != null) {
                    String view = (String) webViewBusEvent.getParam();
                    if (!TextUtils.isEmpty(view)) {
                        if (view.equalsIgnoreCase("y")) {
                            mTitle.setVisibility(View.VISIBLE);
                        } else if (view.equals("n")) {
                            mTitle.setVisibility(View.GONE);
                        }
                    }
                    if ("y".equals(webViewBusEvent.getParam())) {
                        if (webViewBusEvent.getStrParam() != null && !webViewBusEvent.getStrParam().equals("")) {
                            mPresenter.setCustomTitle(webViewBusEvent.getStrParam());
                        }
                    } else {
                        mPresenter.setCustomTitle("");
                    }
                    setKitchenTitleText(2);
                }
                break;
            // The page sends JSON with "title" and "webview". The title is applied at priority 1
            // only if "webview" equals this WebView's toString and the title is non-empty. The
            // priority and custom title are then reset so the page may set its title again.
            // Missing keys throw, which is logged and skips that reset.
            case WebViewBusEvent.EVENT_SET_WEBTITLE_SELF: { // 页面设置标题
                String result = (String) webViewBusEvent.getParam();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String title = jsonObject.getString("title");
                    String view = jsonObject.getString("webview");
                    if (mWebview.toString().equals(view) && !TextUtils.isEmpty(title)) {
                        mPresenter.setCustomTitle(title);
                        setKitchenTitleText(1);
                    }
                    defaultKitchenTitlePriority();
                } catch (Exception e) {
                    Logger.e(e);
                }
                break;
            }
            case WebViewBusEvent.EVENT_SET_NAVIGATIONBARINFO:
                setNavigationBar((NavigationBarInfo) webViewBusEvent.getParam());
                break;
            // A "y" parameter in any case shows the left close button so the user can still leave
            // while the page handles back itself.
            case WebViewBusEvent.Event_TAKE_OVER_BACK_MENU:
                String param = webViewBusEvent.getStrParam();
                if ("y".equalsIgnoreCase(param)) {
                    setKitchenTitleCloseBtnVisible();
                }
                break;
            case WebViewBusEvent.EVENT_PAANYDOOR_SCREEN_BRIGHTNESS: // 打开高亮
                // Saves the current brightness mode and level before forcing full brightness, so
                // both the restore event and onDestroy can put them back.
                isScreenBrightnessAuto = BrightnessUtil.isAutoBrightness(getContentResolver());
                mBrightness = BrightnessUtil.getScreenBrightness(this);
                if (isScreenBrightnessAuto) {
                    BrightnessUtil.stopAutoBrightness(this);
                }
                // 屏幕保持常亮
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                BrightnessUtil.setBrightness(this, 255);
                break;
            case 86: // 关闭高亮
                // Restores the brightness saved by the full-brightness event, using the same floor
                // as onDestroy. It also clears the keep-screen-on flag and re-enables auto mode if
                // that mode was on.
                if (mBrightness != 0) {
                    if (mBrightness < 80) {
                        mBrightness = 100;
                    }
                    BrightnessUtil.setBrightness(this, mBrightness);
                }
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (isScreenBrightnessAuto) {
                    BrightnessUtil.startAutoBrightness(this);
                }
                break;
            case WebViewBusEvent.EVENT_CLOSEBUTTON_POSITION_UPDATED: // 设置关闭按钮属性
                Object param1 = webViewBusEvent.getParam();
                // Any parameter that is not a CloseBtnInfo is ignored. Otherwise the movability,
                // position and direction are stored and the button is animated to its new place.
                if (param1 instanceof CloseBtnInfo) {
                    CloseBtnInfo closeBtnInfo = (CloseBtnInfo) param1;
                    canMove = closeBtnInfo.canMove;
                    mPosition = closeBtnInfo.position;
                    mDirection = closeBtnInfo.direction;
                    setWebCloseButton();
                }
                break;
            case 55: {
                // The string parameter goes to setCloseButtonIsShow, so "y" shows the close button
                // and any other non-empty value hides it.
                String params = (String) webViewBusEvent.getParam();
                setCloseButtonIsShow(params);
            }
            break;
            case WebViewBusEvent.EVENT_GET_CONTACTS: { // 读取通讯录
                // The callback parameter is kept so onActivityResult can answer the page once a
                // contact is picked.
                concactParam = (HFJsCallbackParam) webViewBusEvent.getParam();
                if (!isFinishing()) {
                    // Two paths open the phone contact picker: the success listener when the
                    // permissions are already granted, and the RequestResult listener after the
                    // system prompt, which onRequestPermissionsResult feeds. A denial with this
                    // request code shows a dialog pointing to the settings screen.
                    PermissionUtil.checkPermission(this, new String[]{
                                    Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.WRITE_CONTACTS
                            }, PermissionUtil.CACHEWEBVIEW_GET_CONTACTS_REQUEST_CODE,
                            null, new PermissionUtil.ResultSuccessListener() {
                                @Override
                                public void success(int requestCode, String[] permissions) {
                                    Intent contactPicker = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);//"android.intent.action.PICK"
                                    startActivityForResult(contactPicker,
                                            PermissionUtil.CACHEWEBVIEW_GET_CONTACTS_REQUEST_CODE);
                                }
                            }, new RequestResult(new PermissionUtil.ResultListener() {
                                @Override
                                public void success(int requestCode, String[] permissions) {
                                    if (PermissionUtil.CACHEWEBVIEW_GET_CONTACTS_REQUEST_CODE == requestCode) {
                                        Intent contactPicker = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);//"android.intent.action.PICK"
                                        startActivityForResult(contactPicker,
                                                PermissionUtil.CACHEWEBVIEW_GET_CONTACTS_REQUEST_CODE);
                                    }
                                }

                                @Override
                                public void failed(int requestCode, String[] permissions) {
                                    if (PermissionUtil.CACHEWEBVIEW_GET_CONTACTS_REQUEST_CODE == requestCode) {
                                        askPermissionDialog();
                                    }
                                }
                            }));
                }
                break;
            }
        }
    }

    private HFJsCallbackParam concactParam;

    /**
     * "好" only dismisses the dialog, while "设置" opens the app's settings screen through
     * PermissionUtil before dismissing.
     */
    private void askPermissionDialog() {
        new AlertDialog.Builder(CacheableWebViewActivity.this)
                .setTitle("未获得授权获取通讯录")
                .setMessage("请在手机\"设置\"-\"应用程序管理\"-\"应用\"-\"权限管理\"-\"获取联系人\"中打开")
                .setNegativeButton("好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.openSettingActivity(CacheableWebViewActivity.this);
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Each flag enables its item only when it is "Y" in any case; any other value, null included,
     * disables the item. A non-empty title becomes the custom title at priority 2.
     */
    private void setNavigationBar(NavigationBarInfo info) {
        if (info == null) {
            return;
        }
        if ("Y".equalsIgnoreCase(info.getIsShowMore())) {
            mTitle.showMenuLayout();
        } else {
            mTitle.hideMenuLayout();
        }

        if ("Y".equalsIgnoreCase(info.getIsShowPersonal())) {
            mTitle.setPersonalCenterEnabled(true);
        } else {
            mTitle.setPersonalCenterEnabled(false);
        }

        if ("Y".equalsIgnoreCase(info.getIsShowShare())) {
            mTitle.setShareEnabled(true);
        } else {
            mTitle.setShareEnabled(false);
        }
        if (info.getTitle() != null && !"".equals(info.getTitle())) {
            mPresenter.setCustomTitle(info.getTitle());
            setKitchenTitleText(2);
        }
    }

    /**
     * 设置是否显示标题
     */
    protected void setNaviBarIsShow(String param) {
        // "y" in any case shows the navigation bar and exact "n" hides it; an empty parameter or
        // other value changes nothing.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        if (param.equalsIgnoreCase("y")) {
            showNavigationBar();
        } else if (param.equals("n")) {
            hideNavigationBar();
        }
    }

    /**
     * The title bar and the standalone close button are kept exclusive: showing the bar hides the
     * button, and hiding the bar shows the button.
     */
    private void showNavigationBar() {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            setCloseButtonIsShow("n");
        }
    }

    private void hideNavigationBar() {
        if (mTitle != null) {
            mTitle.setVisibility(View.GONE);
            setCloseButtonIsShow("y");
        }
    }

    /**
     * 显示标题栏左侧关闭按钮
     */
    private void setKitchenTitleCloseBtnVisible() {
        if (mWebview != null && mTitle != null) {
            if (mTitle.getLeftCloseBtnVisible() != View.VISIBLE) {
                mTitle.setLeftCloseBtnVisible(View.VISIBLE);
            }
        }
    }

    /**
     * 重置页面意图设置标题的优先级, 使页面可以连续设置title
     */
    private void defaultKitchenTitlePriority() {
        // With priority 0, the next setKitchenTitleText call of any priority writes the title.
        curPriority = 0;
        mPresenter.setCustomTitle("");
    }

    /**
     * Starts at 1 and only rises until it is reset. For example, onPageFinish writes at 1; a
     * navigation-bar event writes at 2 and raises the level to 2; a later onPageFinish at 1 is
     * then ignored until defaultKitchenTitlePriority sets the level back to 0.
     */
    int curPriority = 1;

    /**
     * 按优先级设置标题
     */
    private void setKitchenTitleText(int priority) {
        // The text always comes from the presenter's short title; the priority only decides
        // whether it is written now.
        if (mWebview != null && mTitle != null) {
            if (priority >= curPriority) {
                curPriority = priority;
                mTitle.setTitleText(mPresenter.getShortTitle());
            }
        }
    }

    /**
     * 这个属性暂时无法支持同时显示多个广告
     */
    private boolean hasShowADImage = false;

    private void showPluginAd(final PluginAdInfo adInfo) {
        // The "img" type shows an image; any other type renders the context as HTML text with a
        // blue close icon.
        if ("img".equals(adInfo.getType())) {
            showADImage(adInfo);
        } else {
            mTvAd.setText(Html.fromHtml(adInfo.getContext()));
            mAdContainer.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.cache_webview_close)).setImageDrawable(getResources().getDrawable(R.drawable.chahao_blue));
        }
        /*
        * 控制显示位置
        * */
        if ("plugin_down".equals(adInfo.getPosition())) {
            RelativeLayout.LayoutParams adParam = (RelativeLayout.LayoutParams) mAdContainer.getLayoutParams();
            adParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdContainer.setLayoutParams(adParam);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
            params3.addRule(RelativeLayout.BELOW, R.id.webview_title);
            params3.addRule(RelativeLayout.ABOVE, R.id.webview_ad_container);
            mWebview.setLayoutParams(params3);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.webview_ad_container);
            mWebview.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams adParam = (RelativeLayout.LayoutParams) mAdContainer.getLayoutParams();
            adParam.addRule(RelativeLayout.BELOW, R.id.webview_title);
            mAdContainer.setLayoutParams(adParam);
        }

        /**
         * 处理广告点击跳转
         */
        mAdContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 1500 ms of a previous one are dropped. An ad opens only when it
                // has an open type.
                if (ClickTimeSpanUtil.isFastDoubleClick(1500)) {
                    return;
                }
                if (adInfo != null && !TextUtils.isEmpty(adInfo.getOpenType())) {
                    mPresenter.openAdPage(adInfo);
                }
            }
        });
    }

    private void showADImage(final PluginAdInfo info) {
        if (hasShowADImage) {
            mAdContainer.setVisibility(View.VISIBLE);
            return;
        }
        // Only the first image URL is used. An empty or null array leaves hasShowADImage false, so
        // a later call can try again.
        if (info.getImgUrl() != null && info.getImgUrl().length > 0) {
            int screenWidth = HFDeviceUtils.getScreenWidth(getApplicationContext());
            final FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(screenWidth, (int) (ratio * screenWidth));
            imgParams.bottomMargin = 1;
            mIvAd.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image goes in at index 1 with full screen width and a height from ratio. Both
            // the image and the text stay hidden until imageLoader finishes and makes the image
            // and container visible.
            mAdContainer.addView(mIvAd, 1, imgParams);
            mIvAd.setVisibility(View.GONE);
            mTvAd.setVisibility(View.GONE);
            imageLoader(info.getImgUrl()[0], mIvAd);
            hasShowADImage = true;
        }
    }

    /**
     * Raw touch coordinates at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private int sx;
    private int sy;

    /**
     * Adds an 80dp floating button on top of the content root, kept invisible until enterAnim's
     * delayed placement. A default drawable shows until the icon image loads, and an exposure
     * event is logged.
     */
    private void addFloatBtn(final TuchaoInfo info) {
        mTucaoBtn = new GifImageView(this);
        mTucaoBtn.setImageDrawable(getResources().getDrawable(R.drawable.tucao));
        mTucaoParams = new FrameLayout.LayoutParams(Tools.dip2px(this, 80), Tools.dip2px(this, 80));
        mTucaoBtn.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(android.R.id.content)).addView(mTucaoBtn, mTucaoParams);
        mTucaoBtn.setImageDrawable(getResources().getDrawable(R.drawable.ad_default));
        imageLoader(info.getIconImg(), mTucaoBtn);
        Map<String, String> map = new HashMap<>();
        map.put("Pluginid", info.getPluginId());
        map.put("targetPluginid", info.getTargetId());
        map.put("floatID", info.getBuoyId());
        TDManager.setTalkingData("插件浮动磁贴", "插件浮动磁贴曝光", map);
        // Dragging moves the margins by the finger's travel. A down at (500, 800) with margins
        // (400, 700) gives deltas (100, 100), and a move to (600, 900) sets the margins to (500,
        // 800). On release the button snaps to a side, and it counts as a click only if it moved
        // less than moveOffset on both axes.
        mTucaoBtn.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                        _xDelta = x - lParams.leftMargin;
                        _yDelta = y - lParams.topMargin;
                        sx = x;
                        sy = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        resetTucaoBtnPosition();
                        if (Math.abs(event.getRawX() - sx) < moveOffset && Math.abs(event.getRawY() - sy) < moveOffset) {
                            mPresenter.handleFloatingClick(info);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();

                        layoutParams.leftMargin = x - _xDelta;
                        layoutParams.topMargin = y - _yDelta;

                        v.setLayoutParams(layoutParams);
                        break;
                }
                return true;
            }

        });
    }

    /**
     * 重置吐槽按钮位置
     */
    private void resetTucaoBtnPosition() {
        int centerPointXOfTucaoBtn = mTucaoParams.leftMargin + mTucaoBtn.getMeasuredWidth() / 2;
        int centerPointXOfScreen = mScreenWidth / 2;
        //吐槽按钮动画
        if (centerPointXOfTucaoBtn < centerPointXOfScreen) {
            // ObjectAnimator drives the property "tucaoBtnXTransAnim" by calling
            // setTucaoBtnXTransAnim on each frame, and likewise for Y.
            ObjectAnimator.ofInt(this, "tucaoBtnXTransAnim", mTucaoParams.leftMargin, boundMargin).start();
        } else {
            ObjectAnimator.ofInt(this, "tucaoBtnXTransAnim", mTucaoParams.leftMargin, mScreenWidth - boundMargin - mTucaoBtn.getMeasuredWidth()).start();
        }
        //对越界值作处理
        if (mTucaoParams.topMargin < boundMargin) {
            ObjectAnimator.ofInt(this, "tucaoBtnYTransAnim", mTucaoParams.topMargin, boundMargin).start();
        } else if (mTucaoParams.topMargin > mScreenHeight - (boundMargin) - mTucaoBtn.getMeasuredHeight()) {
            ObjectAnimator.ofInt(this, "tucaoBtnYTransAnim", mTucaoParams.topMargin, mScreenHeight - (boundMargin) - mTucaoBtn.getMeasuredHeight()).start();
        }
    }

    /**
     * Animation setter; it does nothing once onDestroy has cleared the button.
     */
    public void setTucaoBtnXTransAnim(int xTrans) {
        if (mTucaoBtn == null)
            return;
        mTucaoParams.leftMargin = xTrans;
        mTucaoBtn.setLayoutParams(mTucaoParams);
    }

    public void setTucaoBtnYTransAnim(int yTrans) {
        if (mTucaoBtn == null)
            return;
        mTucaoParams.topMargin = yTrans;
        mTucaoBtn.setLayoutParams(mTucaoParams);
    }

    /**
     * Plugin设置关闭按钮
     */
    protected void setWebCloseButton() {
        int setLeft = 0;
        try {
            double transValue = Double.parseDouble(mPosition);
            if (transValue < 0) {
                transValue = 0;
            }
            if (transValue > 100) {
                transValue = 100;
            }

            // This local moveOffset is in pixels and is separate from the field of the same name.
            double moveOffset = transValue * (double) mScreenWidth / 100;
            if (mDirection.equals("right")) {
                if (moveOffset < closeRight) {
                    moveOffset = closeRight;
                }
                setLeft = (int) (mScreenWidth - moveOffset - mCloseBtn.getWidth());
            } else if (mDirection.equals("left")) {
                setLeft = (int) moveOffset;
            } else {
                setLeft = 0;
            }

            mOffset = setLeft - (mScreenWidth - closeRight - mCloseBtn.getWidth());

            ObjectAnimator anim = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(),
                    mOffset);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(300);
            anim.start();
        } catch (NumberFormatException e) {
            Logger.e("adrWebview", e);
        }

    }

    /**
     * Exact "y" makes the button visible; any other non-empty value makes it INVISIBLE, which
     * keeps its layout space. A call that would not change the visibility returns early.
     */
    private void setCloseButtonIsShow(final String param) {
        if (mCloseBtn != null && !TextUtils.isEmpty(param)) {
            int visible = View.INVISIBLE;
            if ("y".equals(param)) {
                visible = View.VISIBLE;
            }
            if (mCloseBtn.getVisibility() == visible) {
                return;
            }
            mCloseBtn.setVisibility(visible);
        }
    }

    /**
     * 设置关闭按钮的偏移
     */
    private void initCloseBtn() {
        closeRight = (int) getResources().getDimension(R.dimen.rym_webview_closebtn_marginRight);
        int top = (int) getResources().getDimension(R.dimen.rym_webview_closebtn_marginTop);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCloseBtn.getLayoutParams();

        /**
         * 关闭按钮顶部留出广告容器的高度
         */
        mAdContainer.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        params.topMargin = top + mAdContainer.getMeasuredHeight();
        params.rightMargin = closeRight;
        mCloseBtn.setLayoutParams(params);
        mCloseBtn.setContentDescription("closeButton");
        mCloseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rym_anydoor_webview_close_btn));

        if (!mPresenter.hasPlugin()) {
            return;
        }
        updateScreenWidth();
    }

    /**
     * Returns without change when no window manager or display is available, leaving enterAnim's
     * width in place.
     */
    private void updateScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        if (this.getWindowManager() == null
                || this.getWindowManager().getDefaultDisplay() == null) {
            return;
        }
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    protected void webViewScroolChangeListener(RYMManifestWebView webview) {
        if (webview == null) {
            return;
        }

        // With canMove "Y", scrolling with a vertical change slides the button to translation 0
        // once, and an event with no vertical change returns it to mOffset once.
        webview.setOnCustomScroolChangeListener(new RYMManifestWebView.OnCustomScrollChangeListener() {
            @Override
            public void onScrollChanged(int diffX, int diffY, int nowX, int nowY) {
                if (canMove.equalsIgnoreCase("N")) {
                    return;
                }
                if (canMove.equalsIgnoreCase("Y")) {
                    if (diffY == 0) {
                        if (!ismove) {
                            ismove = true;
                            startCloseBtnAnim(false);
                        }
                    } else {
                        if (ismove) {
                            startCloseBtnAnim(true);
                            ismove = false;
                        }
                    }
                }

            }
        });
    }

    /**
     * True animates to translation 0, the button's layout spot at the right margin; false animates
     * back to mOffset. Both animations take 300 ms.
     */
    protected void startCloseBtnAnim(boolean move) {
        ObjectAnimator anim = null;
        if (!move) {
            anim = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(),
                    mOffset);
        } else {
            anim = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(),
                    0);
        }
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    private void setErrImg(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("Pluginid", mPresenter.plugin.pluginUid);
        map.put("PageURL", mWebview.getUrl());
        map.put("ErrorSource", ADH5IfCommon.getPluginError());
        // Each case sets a matching image and message. Timeouts and server errors log an analytics
        // event with the plugin id, page URL and error source; the no-network case logs nothing.
        if (type == 1) { // 超时
            mErrImage.setImageDrawable(getResources().getDrawable(R.drawable.rym_timeout));
            mErrText.setText(getResources().getString(R.string.rym_web_time_out));
            TDManager.setTalkingData("插件异常", "网络超时", map);
        } else if (type == 5) { // 无网络
            mErrImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_net));
            mErrText.setText(getResources().getString(R.string.rym_webview_no_net));
        } else {
            mErrImage.setImageDrawable(getResources().getDrawable(R.drawable.rym_server_exception));
            mErrText.setText(getResources().getString(R.string.rym_web_server_error));
            TDManager.setTalkingData("插件异常", "服务器异常", map);
        }
    }


    /**
     * Animates 0 to PROGRESS_FIX_NUM over 400 ms through setProgressValue; onProgressChanged
     * cancels it once real progress is higher.
     */
    private void startProgress() {
        mInitProgressAnim = ObjectAnimator.ofInt(this, "progressValue", 0, PROGRESS_FIX_NUM);
        mInitProgressAnim.setDuration(400);
        mInitProgressAnim.start();
    }


    /**
     * A bar already at 100 or more is hidden at once. Otherwise the initial animation is cancelled
     * and the bar runs to 100 over 200 ms, then hides when the animation ends.
     */
    private void startFinishProgress() {
        if (mProgressBar.getProgress() >= 100) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        if (mInitProgressAnim != null && mInitProgressAnim.isRunning()) {
            mInitProgressAnim.cancel();
        }
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "progressValue", mProgressBar.getProgress(), 100);
        anim.setDuration(200);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
    }

    /**
     * The target of the "progressValue" animators, which ObjectAnimator calls by name.
     */
    public void setProgressValue(int value) {
        mProgressBar.setProgress(value);
    }

    private void showCircleProgressBar() {
        mCircleLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideCircleProgressBar() {
        mCircleLoadingView.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult=" + requestCode + ";data=" + data);
        // The scanner's "result" extra is passed to the page's QR listener. With no data an empty
        // string is sent instead, so the page always gets an answer.
        if (requestCode == START_ACTIVITY_REQUEST_CODE) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("result");
                if (ADH5Interface.getScanQRCodeListener() != null) {
                    ADH5Interface.getScanQRCodeListener().scanQRCode(result);
                }
            } else {
                if (ADH5Interface.getScanQRCodeListener() != null) {
                    ADH5Interface.getScanQRCodeListener().scanQRCode("");
                }
            }
        } else if (PermissionUtil.CACHEWEBVIEW_GET_CONTACTS_REQUEST_CODE == requestCode) {
            // Only a successful pick with data and a stored callback parameter is handled. The
            // loader reads the chosen contact and posts the message to the page with code 1001 on
            // success and 1002 on failure.
            if (Activity.RESULT_OK == resultCode && data != null) {

                if (concactParam == null) {
                    return;
                }

                ContactsLoaderCallbacks loaderCallbacks = new ContactsLoaderCallbacks(new IModuleCallback() {
                    @Override
                    public void callback(boolean success, String message) {

                        if (success) {
                            ADH5IfManager.postEventJson(concactParam, 1001, message);
                        } else {
                            ADH5IfManager.postEventJson(concactParam, 1002, message);
                        }

                    }
                }, this, data.getData());
                getLoaderManager().restartLoader(0, null, loaderCallbacks);
                getLoaderManager().initLoader(0, null, loaderCallbacks);
            }
        }
    }

    /**
     * Nothing happens for an empty URL or a missing fetcher. Completion is posted to the main
     * thread because views may only be changed there. For the ad image the container and image are
     * made visible first; the bitmap is set only when the stream could not be used as a GIF.
     */
    private void imageLoader(String url, final GifImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ImageFetcher imageFetcher = ImageFetcherUtil.getImageFetcher();
        if (imageFetcher != null) {
            imageFetcher.loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCompleteWithStream(String url, final Bitmap result,
                                                        final FileInputStream inputStream) {
                    super.onLoadingCompleteWithStream(url, result, inputStream);
                    if (view != null) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == mIvAd) {
                                    mAdContainer.setVisibility(View.VISIBLE);
                                    mIvAd.setVisibility(View.VISIBLE);
                                }
                                if (isGifView(view, inputStream)) {
                                    view.setImageBitmap(result);
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Returns false after installing the stream as an animated GifDrawable background. It returns
     * true when decoding as a GIF throws IOException, so the caller then sets the plain bitmap.
     */
    private boolean isGifView(ImageView img, FileInputStream byteData) {
        try {
            GifDrawable gifDrawable = new GifDrawable(byteData.getFD());
            img.setBackgroundDrawable(gifDrawable);
            return false;
        } catch (IOException e) {
            Logger.i(TAG, e.toString());
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil uses these results to call the RequestResult listeners registered in the
        // contacts case.
        PermissionUtil.handlePermissions(requestCode, permissions, grantResults);
    }


}
