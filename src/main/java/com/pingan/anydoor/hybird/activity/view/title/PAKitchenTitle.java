/*
 * Title bar for hybrid web pages, built from an inflated layout. It has a back area and a close
 * button on the left, the title text, a right-hand "more" menu area and an initially hidden
 * service icon. Back and close clicks go to a TitleListener, and so do refresh and personal-centre
 * clicks from a SharePopupWindow. The more-menu click logs a TalkingData event and opens that
 * popup, which asks the listener for the share state and share entity. Background and text colours
 * are static fields read in initView, so they must be set before a bar is built to apply to it.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.library.hfbitmapfun.FailReason;
import com.pingan.anydoor.library.hfbitmapfun.ImageLoadingListener;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ImageFetcherUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 主应用UI框架新导航条
 */

public class PAKitchenTitle extends RelativeLayout {
    public static final String TAG = "PAKitchenTitle";
    /**
     * Zero means no colour was set; every use checks for 0 before applying it, so a fully
     * transparent black cannot be chosen.
     */
    private static int bgColor;
    private static int txtColor = Color.parseColor("#333333");
    
    /**
     * Each width getter writes its field on every call, but the getters always re-measure instead
     * of reading these back.
     */
    private int backViewWidth = -1;
    private int closeViewWidth = -1;
    private int rightViewWidth = -1;
    private TextView closeBtn;
    private View backLayout;
    private View menuLayout;
    private TextView titleView;
    private TitleListener listener;
    private Activity activity;
    private SharePopupWindow sharePopup;
    /**
     * Set on each showMorePopup call: true for page-triggered popups (showMoreMenu), false for
     * taps on the menu button.
     */
    private boolean showByH5;
    /**
     * Defaults to "" so that the TalkingData map gets a value even before any URL is set.
     */
    private String curUrl = "";
    private ImageView serviceIcon;

    public static void setBgColor(int c) {
        bgColor = c;
    }

    public static void setTxtColor(int c) {
        // Also pushes the colour into the three menu views' static colours. This bar read txtColor
        // once in initView and keeps that colour.
        txtColor = c;
        PaKitchenBackMenu.setColor(c);
        PAKitchenCloseMenu.setColor(c);
        PAKitchenMoreMenu.setColor(c);
    }

    public void showMenuLayout() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    public void hideMenuLayout() {
        menuLayout.setVisibility(View.GONE);
    }

    public void setCurUrl(String url) {
        // The URL is stored for the analytics event and forwarded to the popup if one exists.
        // After dismissSharePopup only the stored copy changes.
        this.curUrl = url;
        if (sharePopup != null) {
            sharePopup.setPageUrl(url);
        }
    }

    public void setPersonalCenterEnabled(boolean state ) {
        // Requires sharePopup, which initView creates and dismissSharePopup clears; there is no
        // null check here.
        sharePopup.setPersonalCenterEnabled(state);
    }

    public void setShareEnabled(boolean state) {
        // Needs the same non-null sharePopup as setPersonalCenterEnabled.
        sharePopup.setShareEnabled(state);
    }

    public void updateShareVisibility() {
        // Needs both a listener set through setPAKitchenTitleListener and a live sharePopup.
        boolean isShow = listener.isShareEnabled();
        sharePopup.refreshShareLayout(isShow);
    }

    /**
     * PAKitchenTitle 构造器
     *
     * @param context
     */
    public PAKitchenTitle(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 获取标题字体宽度
     *
     * @return
     */
    private int getTitleWidth() {
        String strTitle = titleView.getText().toString();
        Rect bounds = new Rect();
        TextPaint textPaint = titleView.getPaint();
        // getTextBounds gives the tight ink bounds of the text drawn with the title's own paint.
        textPaint.getTextBounds(strTitle, 0, strTitle.length(), bounds);
        int w = bounds.width();
        return w;
    }

    public PAKitchenTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PAKitchenTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化view
     *
     * @param context
     */
    private void initView(Context context) {
        Logger.e("debug===", "startcreateTitle=" + System.currentTimeMillis());
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
        // Inflated without a parent and then added with explicit params, which pins the bar height
        // to rym_share_title_height.
        View view = inflate(activity, R.layout.rym_title_bar, null);
        if (null == view) {
            return;
        }

        int h = (int) getResources().getDimension(R.dimen.rym_share_title_height);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        titleView = (TextView) view.findViewById(R.id.rym_title_textview);
        backLayout = view.findViewById(R.id.rym_kitchen_left_back_layout);
        closeBtn = (TextView) view.findViewById(R.id.rym_left_close_btn);
        menuLayout = view.findViewById(R.id.rym_kitchen_right_menu_layout);
        serviceIcon = (ImageView)view.findViewById(R.id.rym_kitchen_right_pingan_is_here);
        // The service icon stays hidden until setServiceIcon gives it a listener.
        serviceIcon.setVisibility(GONE);

        ( (TextView) findViewById(R.id.rym_kitchen_back) ).setTextColor(txtColor);

        // The menu area starts hidden; callers reveal it with showMenuLayout.
        hideMenuLayout();

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached later through a setter, so clicks before that are
                // ignored.
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(activity);
            //分享监听
            sharePopup.setActionListener(new SharePopupWindow.ActionListener() {
                @Override
                public void onRefresh() {
                    if (listener != null) {
                        listener.onRefreshClick();
                    }
                }

                @Override
                public void onPersonalCenter() {
                    if (listener != null) {
                        listener.onPersonalCenterClick();
                    }
                }
            });
            // Colours the popup's title bar only when a background colour was set.
            if (bgColor != 0) {
                sharePopup.setTitleBarColor(bgColor);
            }
            closeBtn.setTextColor(txtColor);
            sharePopup.setTitleColor(txtColor);
        }

        // The more-menu tap logs the current page URL, then opens the popup as not page-triggered,
        // with showBook true.
        menuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //talking data
                Map<String, String> map = new HashMap<String, String>();
                // A null URL is replaced by "" so that the map never holds null.
                map.put("PageURL", curUrl == null ? "" : curUrl);
                TDManager.setTalkingData("新导航", "更多", map);
                showMorePopup(v, false, true);
            }
        });

        // The container keeps its layout-defined background unless a colour was set.
        if (bgColor != 0) {
            View container = findViewById(R.id.rym_kitchen_container);
            container.setBackgroundColor(bgColor);
        }
        titleView.setTextColor(txtColor);
        Logger.e("debug===", "endcreateTitle=" + System.currentTimeMillis());
    }

    /**
     * 标记,表示当前弹出框是否由H5页面触发
     *
     * @return
     */
    public boolean isShowByH5() {
        return showByH5;
    }

    public void setShowByH5(boolean showByH5) {
        this.showByH5 = showByH5;
    }

    /**
     * 更多按钮弹出框
     *
     * @param btnView
     * @param pckName
     */
    public void showMoreMenu(View btnView, boolean pckName) {
        // Entry point for page-triggered popups: the first flag is true, so showByH5 and
        // SharePopupWindow.fromPage are both set.
        showMorePopup(btnView, true, pckName);
    }

    public void showMorePopup(View btnView, boolean flag, boolean showBook) {
        setShowByH5(flag);
        if (sharePopup == null) {
            // Rebuilds the popup after dismissSharePopup has dropped it.
            sharePopup = new SharePopupWindow(getContext());
        }
        // This is a static field, so the most recent call decides it for every popup.
        SharePopupWindow.fromPage = flag;//用来标记是否是页面弹出分享
        // A second request while the popup is open does nothing.
        if (!sharePopup.isShowing()) {

            // Nothing is shown without a listener, because the share state and the entity both
            // come from it.
            if (listener != null) {
                listener.onMoreMenuClick(getResources().getString(R.string.rym_talkingdata_title_more),
                    getResources().getString(R.string.rym_talkingdata_title_more_str));
                boolean isShare = listener.isShareEnabled();
                sharePopup.showShareLayout(isShare);
                sharePopup.setShareEntity(listener.getShareEntity());
                // Passes the bar's title text, layout params and gravity so that the popup can
                // show the title the same way.
                sharePopup.setTitle(titleView.getText().toString(), (RelativeLayout.LayoutParams) titleView.getLayoutParams(), titleView.getGravity());
                if (bgColor != 0) {
                    sharePopup.setTitleBarColor(bgColor);
                }
                sharePopup.setTitleColor(txtColor);
                // The popup is shown against the root view of the tapped button.
                sharePopup.showAnimated(btnView.getRootView());
            }
        }
    }

    /**
     * 设置左边第二个关闭按钮的显示状态
     *
     * @param visible
     */
    public void setLeftCloseBtnVisible(int visible) {
        closeBtn.setVisibility(visible);
    }

    /**
     * 获取左边第二个关闭按钮的显示状态
     *
     * @return
     */
    public int getLeftCloseBtnVisible() {
        return closeBtn.getVisibility();
    }

    /*
    * 设置标题内容
    * */
    public void setTitleText(String titleText) {
        // Margins are picked so that the title stays centred on screen when it fits. For example,
        // with back 100 px and close 60 px the left width is 160. On a 1080 px screen a title
        // narrower than 760 px gets 160 px on each side and is centred. A longer title keeps the
        // 160 px left margin, takes the menu width as its right margin and is start-aligned.
        titleView.setText(titleText);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // Only INVISIBLE takes this branch; a GONE close button falls to the else branch and its
        // measured width is still added.
        if (closeBtn.getVisibility() == View.INVISIBLE) {
            lp.leftMargin = getBackViewWidth();
            lp.rightMargin = getBackViewWidth();
            titleView.setGravity(Gravity.CENTER);
        } else {
            int leftWidth = getBackViewWidth() + getCloseViewWidth();
            if (getTitleWidth() < Tools.getScrenWidth(getContext()) - leftWidth * 2) {
                lp.leftMargin = leftWidth;
                lp.rightMargin = leftWidth;
                titleView.setGravity(Gravity.CENTER);
            } else {
                lp.leftMargin = leftWidth;
                lp.rightMargin = getRightViewWidth();
                titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            }
        }
        titleView.setLayoutParams(lp);
    }

    /**
     * 获取左边返回按钮区域宽度
     *
     * @return
     */
    private int getBackViewWidth() {
        // measure(0, 0) asks for an unspecified size; getMeasuredWidth() is valid even before the
        // first layout pass.
        backLayout.measure(0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        // Unlike the other two widths, the back width adds the extra comm_padding_size_2 padding
        // on top of the margins.
        int padding = (int) getResources().getDimension(R.dimen.comm_padding_size_2);
        backViewWidth = backLayout.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + padding;
        return backViewWidth;
    }

    /**
     * 获取左边第二个关闭按钮宽度
     *
     * @return
     */
    private int getCloseViewWidth() {
        closeBtn.measure(0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        closeViewWidth = closeBtn.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        return closeViewWidth;
    }

    /**
     * 获取右边菜单区域宽度
     *
     * @return
     */
    private int getRightViewWidth() {
        menuLayout.measure(0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        // Measured size plus the horizontal margins. In setTitleText this becomes the title's
        // right margin when the title is too long to centre.
        rightViewWidth = menuLayout.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        return rightViewWidth;
    }

    public void setPAKitchenTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    public void dismissSharePopup(){
        if(sharePopup != null){
            // Clears the popup's back-menu icon and drops the reference; the next showMorePopup
            // builds a new popup.
            sharePopup.clearBackMenuIcon();
            sharePopup = null;
        }
    }

    public void setServiceIcon( String url , OnClickListener listener){
        // The field is null only if initView returned early because inflation gave no view.
        if( serviceIcon == null ){
            return;
        }
        serviceIcon.setClickable(true);
        // A placeholder drawable is shown at once. The loader replaces it only on success, so on
        // failure the placeholder stays.
        serviceIcon.setImageDrawable( getResources().getDrawable(R.drawable.rym_h5_title_service));

        ImageFetcherUtil.getImageFetcher().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri) {

            }

            @Override
            public void onLoadingFailed(String imageUri, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                // The loaded bitmap replaces the placeholder drawable that was set before the
                // request.
                serviceIcon.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri) {

            }

            @Override
            public void onLoadingCompleteWithStream(String url, Bitmap bitmap, FileInputStream fin) {

            }
        });
        if( listener == null ){
            // INVISIBLE rather than GONE, so the icon keeps its space in the title bar.
            serviceIcon.setVisibility(View.INVISIBLE);
        }else{
            serviceIcon.setVisibility(View.VISIBLE);
            serviceIcon.setOnClickListener(listener);
        }
    }

    /**
     * 标题的点击监听
     */
    public interface TitleListener {

        /**
         * 返回按钮监听
         */
        void onBackClick();

        /**
         * 关闭按钮监听
         */
        void onCloseClick();

        /**
         * 刷新点击监听
         */
        void onRefreshClick();

        /**
         * 个人中心点击监听
         */
        void onPersonalCenterClick();

        /**
         * 更多按钮点击监听
         */
        void onMoreMenuClick(String title, String value);

        /**
         * 判断是否可以分享
         *
         * @return
         */
        boolean isShareEnabled();

        /**
         * Called each time the popup opens from showMorePopup, and the result is handed to the
         * popup.
         */
        ShareEntity getShareEntity();

    }
}
