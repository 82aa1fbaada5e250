/*
 * Shows a share board listing seven social platforms plus one custom copy button, and turns the
 * user's pick into a share of the stored link, title, description and images. The constructor only
 * stores the strings, and open() displays the board. shareBoardListener then handles each tap:
 * Sina gets an image share, a custom button with a null platform copies the title and link to the
 * clipboard, and any other platform gets a link share. Every share started here reports to
 * shareListener.
 */
package com.pingan.gamecenter.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.pingan.jkframe.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.m;
import com.umeng.socialize.utils.ShareBoardlistener;

public final class ShareHelper {
    Activity activity;
    /**
     * linkUrl holds the constructor's url argument. thumbUrl is used only for non-Sina platforms,
     * while imageUrl and logoUrl are used only for Sina.
     */
    String description, thumbUrl, title, linkUrl, imageUrl, logoUrl;

    public ShareHelper(Activity activity, String url, String title,
            String thumbUrl, String description, String imageUrl, String logoUrl) {
        this.activity = activity;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.title = title;
        this.linkUrl = url;
        this.imageUrl = imageUrl;
        this.logoUrl = logoUrl;
    }

    public final void open() {
        // The string umeng_sharebutton_custom given to addButton is the same value the board
        // listener compares against to recognise the copy button.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS)
                .addButton("umeng_sharebutton_custom",
                        "umeng_sharebutton_custom", "umeng_socialize_copy",
                        "umeng_socialize_copy")
                .setShareboardclickCallback(shareBoardListener).open();
    }

    /**
     * All four callbacks are empty, so a share's start, success, failure or cancel gives the user
     * no feedback.
     */
    UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform
         *            平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * 分享成功的回调
         *
         * @param platform
         *            平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * 分享失败的回调
         *
         * @param platform
         *            平台类型
         * @param t
         *            错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        /**
         * 分享取消的回调
         *
         * @param platform
         *            平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    public ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        // android.content.ClipboardManager, used below, exists from API 11 on; the annotation
        // tells lint the method is meant for that level.
        @TargetApi(11)
        @Override
        public final void a(
                com.umeng.socialize.shareboard.d shareBoardItem,
                SHARE_MEDIA platform) {
            // custome handling for sina weibo
            if (SHARE_MEDIA.SINA.equals(platform)) {
                // Sina needs its client installed. Without it a toast explains why and nothing is
                // shared.
                if (!UMShareAPI.get(activity).isInstall(activity,
                        SHARE_MEDIA.SINA)) {
                    ToastUtil.showToast(activity,
                            "您未安装新浪微博客户端或者版本太旧，无法进行分享");
                    return;
                }

                UMImage image = new UMImage(activity, imageUrl);
                UMImage thumb = new UMImage(activity, logoUrl);
                image.a(thumb);
                image.a(linkUrl);
                image.b(title);
                // The Sina text is title and linkUrl joined with no separator.
                new ShareAction(activity)
                        .setPlatform(platform)
                        .setCallback(shareListener)
                        .withText(title + linkUrl)
                        .withMedia(image)
                        .share();
                return;
            }

            // Custom board buttons arrive with a null platform and are told apart by comparing
            // shareBoardItem.a with the keyword; any other custom keyword is ignored.
            if (platform == null) {
                if (shareBoardItem.a.equals("umeng_sharebutton_custom")) {
                    ClipboardManager cman = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Title and linkUrl are copied on separate lines.
                    cman.setText(title + "\n" + linkUrl);
                    Toast.makeText(activity, "复制成功，可以分享给朋友们了！",
                            Toast.LENGTH_LONG).show();
                }
            } else {

                // Every other platform gets a share built from linkUrl, thumbUrl, description and
                // title, with title as the text.
                m mMedia = new m(linkUrl);
                UMImage thumb = new UMImage(activity, thumbUrl);
                mMedia.a(thumb);
                mMedia.a(description);
                mMedia.b(title);
                new ShareAction(activity).setPlatform(platform)
                        .setCallback(shareListener).withText(title)
                        .withMedia(mMedia).share();
            }
        }
    };

    /**
     * Shares straight to one platform without showing the board. The null check matters: a null
     * platform would send the listener into the copy-button branch, which reads shareBoardItem.a
     * on the null item passed here and would throw.
     */
    private void onShareMediaSelected(final SHARE_MEDIA platform) {
        if (platform == null) {
            return;
        }

        shareBoardListener.a(null, platform);

    }
}
