/*
 * Sends text, images and web pages to WeChat through the shared static IWXAPI handle, choosing a
 * chat or the timeline as the scene. Each send builds a media object and wraps it in a
 * WXMediaMessage, usually with thumbnail bytes. It then puts that in a SendMessageToWX.Req with a
 * time-based transaction id and calls sendReq. Most senders first run checkWxReady, which tests
 * network, install and API level and reports failures through the ShareCallback listener;
 * shareImageFromUrl uses isWxAvailable, which shows toasts instead. The api field must hold a
 * handle before any check or send, and the URL-based shares download on a new thread.
 */
package com.pingan.jisu.gamehall.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.pingan.jkframe.util.BitmapUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * 微信分享
 */
public final class WeChatShare {


    /**
     * Created on the first getInstance call and reused afterwards; listener lives on this one
     * instance.
     */
    private static WeChatShare instance;

    /**
     * Lowest getWXAppSupportAPI value the checks accept; below it onApiUnsupported fires, a toast
     * is shown, or a timeline text share is dropped.
     */
    private static final int MIN_WX_API_VERSION = 0x21020001;
    private static final int JPEG_QUALITY = 100; // max
    /**
     * Public and static, so every caller shares one handle; registerApp and unregisterApp each
     * replace it with a newly created one.
     */
    public static IWXAPI api ;

    public static WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }

    /**
     * checkWxReady calls the first three methods; sendText and sendTextMessage call
     * onSceneUnsupported.
     */
    public interface ShareCallback {
        void onNetworkUnavailable();

        void onWxNotInstalled();

        void onApiUnsupported();

        void onSceneUnsupported();
    }

    /**
     * When null, checkWxReady reports nothing and returns true even if a check fails.
     */
    public ShareCallback listener;

    private WeChatShare() {

    }

    private static IWXAPI getApi() {
        return api;
    }

    /**
     * Replaces api with a new handle for app_id, then registers app_id with WeChat through that
     * handle.
     */
    private static void registerApp(Context context, String app_id) {
        api = WXAPIFactory.createWXAPI(context, app_id,true);
        api.registerApp(app_id);
    }

    /**
     * Creates a fresh handle instead of reusing api and unregisters through it; api keeps the new
     * handle afterwards.
     */
    private static void unregisterApp(Context context, String app_id) {
        api = WXAPIFactory.createWXAPI(context, app_id,true);
        api.unregisterApp();
    }



    /**
     * Optional prefix plus current milliseconds: prefix "img" at 1234 ms gives "img1234", and a
     * null prefix gives "1234".
     */
    static String makeTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }



    private static String makeTransactionId(String req) {
        return req == null ? String.valueOf(System.currentTimeMillis()) : req + System.currentTimeMillis();
    }


    /**
     * Check network status and wechat. A failed check only stops the share when a listener is set.
     */
    public final boolean checkWxReady(Context context) {
        boolean networkEnable = false;
        // A null context skips the network test and counts as connected.
        if (context == null) {
            networkEnable = true;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Any single connected network is enough; the loop stops at the first one found.
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].isConnected()) {
                            networkEnable = true;
                            break;
                        }
                    }
                }
            }
        }
        // Checks run in order network, install, API level, and only the first failing one is
        // reported; install and API are not tested while the network is down.
        if(!networkEnable)
        {
            if (listener != null) {
                listener.onNetworkUnavailable();
                return false;
            }
        } else if(!api.isWXAppInstalled()){
            if (listener != null) {
                listener.onWxNotInstalled();
                return false;
            }
        } else if(api.getWXAppSupportAPI() < MIN_WX_API_VERSION && listener != null){
            listener.onApiUnsupported();
            return false;
        }

        return true;
    }
    /**
     * Same network test as checkWxReady, returning the result without touching the listener.
     */
    private static boolean isNetworkAvailable(Context context) {
        boolean networkEnable = false;
        if (context == null) {
            networkEnable = true;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].isConnected()) {
                            networkEnable = true;
                            break;
                        }
                    }
                }
            }
        }
        return networkEnable;
    }

    /**
     * Returns false when WeChat is missing; the toast is posted to the UI thread only when context
     * is an Activity, otherwise nothing is shown.
     */
    private static boolean isWxInstalled(Context context) {
        if (!api.isWXAppInstalled()) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请先安装微信！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Same pattern as isWxInstalled, for an API level below MIN_WX_API_VERSION.
     */
    private static boolean isWxApiSupported(Context context) {
        if (api.getWXAppSupportAPI() < MIN_WX_API_VERSION) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "微信版本过低!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * @param text description of the shared page
     * @param bmp thumbnail source
     */
    private static void shareAppLink(String text, Bitmap bmp) {
        WXWebpageObject webShareObject = new WXWebpageObject();
        // Link and title are fixed; no readiness check runs and no scene is set on the request,
        // unlike the other senders.
        webShareObject.webpageUrl = "http://www.ABC.net";
        WXMediaMessage msg = new WXMediaMessage(webShareObject);
        msg.title = "我的应用";
        msg.description = text;
        byte[] thumbBytes =compressThumbnail(bmp);
        msg.thumbData = thumbBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        api.sendReq(req);
    }

    // Draws the top-left square of the image into an 80x80 JPEG thumbnail
    private static byte[] compressThumbnail(Bitmap image) {
        // Output is always 80x80 whatever the source size, so the square is scaled up or down to
        // fit.
        Bitmap output = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);
        int right,bottom;
        // The square side is the shorter dimension: a 200x300 image gives right = bottom = 200, a
        // 300x200 one also gives 200; equal sides take the else branch with the same result.
        if (image.getHeight() > image.getWidth()) {
            right = image.getWidth();
            bottom = image.getWidth();
        } else {
            right = image.getHeight();
            bottom = image.getHeight();
        }
        canvas.drawBitmap(image, new Rect(0, 0, right, bottom),
                new Rect(0, 0, 80, 80), null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        output.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
        // Only the output copy is recycled once its bytes are written; the caller's image stays
        // usable.
        output.recycle();
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            // closing a ByteArrayOutputStream has no effect
        }
        return bytes;
    }

    /**
     * Private, but listener is a public field, so callers can also assign it directly.
     */
    private void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    private void shareImage(Context context,Bitmap bmp) {
        sendImage(context,bmp, null, false);
    }

    private void shareImageWithScene(Context context,Bitmap bmp, Boolean toTimeline) {
        // Unboxes toTimeline, so a null Boolean throws NullPointerException here.
        sendImage(context,bmp, null, toTimeline.booleanValue());
    }

    private void shareImageWithTransaction(Context context, Bitmap bmp, String transaction) {
        sendImage(context,bmp, transaction, false);
    }

    /**
     * Shared by the shareImage wrappers; the full bitmap goes into WXImageObject and a reduced
     * copy from BitmapUtil becomes the thumbnail.
     */
    private void sendImage(Context context,Bitmap bmp, String transaction, boolean toTimeline) {
        if (!checkWxReady(context)) {
            return;
        }
        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        byte[] pngBytes = BitmapUtil.toPngBytes(BitmapUtil.compressToSize(bmp,30.0),true);
        msg.thumbData = pngBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A null transaction yields a bare millisecond id.
        req.transaction = makeTransaction(transaction);
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void shareImageFromUrl(final Context context, final String url, final boolean toTimeline) {
        // Uses isWxAvailable, so failures show toasts rather than reaching listener, and no
        // network test is made.
        if (!isWxAvailable(context)) {
            return;
        }
        // The download runs on a new thread so the caller is not blocked by network I/O.
        new Thread(new Runnable() {
            public void run() {
                try {
                    WXImageObject imageObject = null;
                    WXMediaMessage msg = null;
                    // bitmaps[0] becomes the thumbnail and bitmaps[1] the full image; any
                    // exception from loading or sending is printed and the share is dropped
                    // silently.
                    Bitmap[] bitmaps = BitmapUtil.loadBitmaps(url,1024);
                    imageObject = new WXImageObject(bitmaps[1]);
                    msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    byte[] pngBytes1 = BitmapUtil.toPngBytes(bitmaps[0],true);
                    msg.thumbData = pngBytes1;
                    bitmaps[1].recycle();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = makeTransaction("img");
                    req.message = msg;
                    req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void shareText(Context context,final String text) {
        sendText(context,text, null, false);
    }

    private void shareTextWithScene(Context context,final String text, boolean toTimeline) {
        sendText(context,text, null, toTimeline);
    }

    private void shareTextWithTransaction(Context context,final String text, String transaction) {
        sendText(context,text, transaction, false);
    }

    /**
     * Shared by the shareText wrappers; checkWxReady runs first and any failure it reports ends
     * the share.
     */
    private void sendText(Context context,final String text, String transaction, boolean toTimeline) {
        if (!checkWxReady(context)) {
            return;
        }
        // A null text throws NullPointerException here, after the readiness check.
        String s = text.toString();

        WXTextObject obj = new WXTextObject();
        obj.text = s;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = obj;
        // The same string serves as both content and description.
        msg.description = s;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransaction(transaction);
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The request is built first, but a timeline share below the minimum API level is never
        // sent; the listener, if set, gets onSceneUnsupported.
        if (toTimeline && api.getWXAppSupportAPI() < MIN_WX_API_VERSION) {
            if (listener != null) {
                listener.onSceneUnsupported();
            }
            return;
        }
        api.sendReq(req);
    }

    /**
     * Builds the same request as sendText straight from the string, taking no context.
     */
    private void sendTextMessage(String text, String transaction, boolean toTimeline) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransaction(transaction);
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // This path has no network or install check.
        if (toTimeline && api.getWXAppSupportAPI() < MIN_WX_API_VERSION) {
            if (listener != null) {
                listener.onSceneUnsupported();
            }
            return;
        }
        api.sendReq(req);
    }

    /**
     * activity is used to post the failure toast to the UI thread and is closed on failure;
     * context is used for the readiness check and the toast.
     */
    public void shareWebpageFromUrl(final Activity activity,final Context context, final String url, final String title, final String description, final String iconUrl, final String transaction, final boolean toTimeline) {
        // The check runs on the caller's thread before the worker starts, so a failed check never
        // starts a download.
        if (!checkWxReady(context)) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    WXWebpageObject webObject = new WXWebpageObject();
                    webObject.webpageUrl = url;

                    WXMediaMessage msg = new WXMediaMessage(webObject);
                    msg.title = title;
                    msg.description = description;
                    // The icon is fetched from iconUrl on the worker thread; a failed fetch or
                    // send lands in the catch below and nothing is sent.
                    Bitmap bmp0 = BitmapFactory.decodeStream(new URL(iconUrl).openStream());
                    byte[] pngBytes = BitmapUtil.toPngBytes(BitmapUtil.compressToSize(bmp0,30.0),true);


                    msg.thumbData = pngBytes;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = makeTransaction(transaction);
                    req.message = msg;
                    req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } catch (Exception e) {
                    // the toast is shown on the UI thread, not this worker thread
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(context,"分享图片下载失败");
                            // Failure both shows a toast and finishes the activity.
                            activity.finish();
                        }
                    });
                    e.printStackTrace();

                }
            }
        }).start();

    }

    /**
     *
     * @param context
     * @param url 网页地址
     * @param title title
     * @param description 介绍
     * @param drawableID 图标资源
     * @param transaction transaction prefix
     * @param toTimeline share to timeline instead of a chat
     */
    private void shareWebpage(Context context,String url, String title, String description, int drawableID, String transaction, boolean toTimeline) {
        // Unlike shareWebpageFromUrl, everything runs on the caller's thread, since the icon comes
        // from local resources.
        if (!checkWxReady(context)) {
            return;
        }
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webObject);
        msg.title = title;
        msg.description = description;
        // Decodes drawableID from context's resources, shrinks it with BitmapUtil and uses the PNG
        // bytes as the thumbnail.
        byte[] pngBytes =BitmapUtil.toPngBytes(BitmapUtil.compressToSize(BitmapFactory.decodeResource(context.getResources(), drawableID),30.0),true);
        msg.thumbData = pngBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransaction(transaction);
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Check whether WeChat is installed and recent enough
     */
    public static boolean isWxAvailable(Context context) {
        // Install is tested first and API level only when installed, so at most one toast appears;
        // there is no network test and listener is not used.
        if (!isWxInstalled(context)) {
            return false;
        }
        if (!isWxApiSupported(context)) {
            return false;
        }
        return true;
    }
}
