/*
 * Keeps one lazily created process-wide instance that holds the host-supplied share listener and
 * the list of share targets. It also defines the Bundle keys that carry share message fields
 * between a plugin and the SDK. Callers set the listener and resource list and later read them
 * back, and isShareEnable reports whether a non-empty list has been set.
 */
package com.pingan.anydoor.sdk.extramodule.share;

import com.pingan.anydoor.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;

import java.util.List;

public class PAAnydoorShare {

    private static final String TAG = "PAAnydoorShare";
    /**
     * 用于从插件与SDK直接的传值使用
     */
    public static final String SHARE_MSG_TYPE = "messageType";
    public static final String SHARE_MSG_TITLE = "title";
    public static final String SHARE_MSG_URL = "url";
    public static final String SHARE_MSG_SUCCESS_CALLBACK = "successCallback";
    public static final String SHARE_MSG_ERROR_CALLBACK = "errorCallback";
    public static final String SHARE_MSG_DESCRIPTION = "content";
    public static final String SHARE_MSG_IMAGE_BASE64 = "shareThumbImage";
    public static final String SHARE_MSG_IMGURL = "imageUrl";

    /**
     * 分享调用的入口
     */
    public IShareByHostListener mShareListener;

    /**
     * 分享回调的管理
     *
     * @return instance
     */
    public static PAAnydoorShare getInstance() {
        // The holder class is loaded on the first call, so the instance is built lazily and only
        // once, relying on class-initialisation locking instead of explicit synchronisation.
        return PAAnydoorShare.SingletonHelper.INSTANCE;
    }

    private PAAnydoorShare() {
    }

    private static class SingletonHelper {
        private static final PAAnydoorShare INSTANCE = new PAAnydoorShare();
    }

    /**
     * @param listener 分享插件监听
     */
    public void setShareByHostListener(IShareByHostListener listener) {
        mShareListener = listener;
    }

    public IShareByHostListener getShareByHostListener() {
        return mShareListener;
    }


    /**
     * 分享插件资源
     */
    public List<ShareItem> shareResData;

    /**
     * 设置分享列表，需要用户传入资源
     */
    public void setShareResData(List<ShareItem> resData) {
        shareResData = resData;
    }

    /**
     * 获取分享的列表
     */
    public List<ShareItem> getShareResData() {
        return shareResData;
    }

    /**
     * 分享列表可用
     */
    public boolean isShareEnable() {
        // Returns false for both an unset (null) list and an empty one, so callers need not check
        // for null separately.
        return shareResData != null && shareResData.size() > 0;
    }
}
