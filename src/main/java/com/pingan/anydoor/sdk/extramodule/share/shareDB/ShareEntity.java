/*
 * Builds a share message either from a Bundle sent by a plugin or from plain title, description,
 * URL and image URL strings. The Bundle constructor parses and clamps the message type, takes the
 * image payload after a "base64," marker, decodes it and derives a thumbnail. Small payloads are
 * reused as they are; larger ones are decoded to a bitmap, scaled down to about a fixed pixel
 * budget and re-encoded as JPEG. update overwrites the four text fields the same way the string
 * constructor sets them.
 */
package com.pingan.anydoor.sdk.extramodule.share.shareDB;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;

import java.io.ByteArrayOutputStream;

public class ShareEntity {

    private static final String TAG = "ShareEntity";

    public static final int SHARE_MSG_TYPE_TEXT = 1;
    public static final int SHARE_MSG_TYPE_IMAGE = 2;
    public static final int SHARE_MSG_TYPE_IMG_TXT = 3;
    public static final int SHARE_MSG_TYPE_URL = 4;

    /**
     * Valid types run from 1 to this value, and anything outside that range falls back to the URL
     * type.
     */
    public static final int SHARE_MSG_TYPE_MAX = SHARE_MSG_TYPE_URL;
    public static final int SHARE_MSG_TYPE_DEFUALT = SHARE_MSG_TYPE_URL;

    /**
     * Pixel budget (width times height) that compressImage scales larger images down to.
     */
    private static final int MAX_PIXELS_THUMB_IMG = 28000;
    /**
     * Decoded payloads shorter than this many bytes become the thumbnail directly, without being
     * re-encoded.
     */
    private static final int MAX_BYTES_THUMB_IMG = 32000;

    private static final String BASE64_IMAGE_HEADER = "base64,";
    /**
     * Number of characters added to the marker's start index to reach the first encoded character.
     */
    private static final int BASE64_STRING_LENGTH = BASE64_IMAGE_HEADER.length();

    public int mMsgType = 0;
    public String mTitle;
    public String mUrl;
    public String mDescription;
    public String mImgUrl;

    public byte[] mImageData;
    public byte[] mThumbImageData;
    public Bitmap mBitmap;

    private String mSuccessCallback;
    private String mErrorCallback;

    public boolean mLoadingImgUrl;

    public ShareEntity(Bundle bundle){

        String typeStr = bundle.getString(PAAnydoorShare.SHARE_MSG_TYPE);
        // A missing key gives null and a non-numeric string fails to parse; both end in the catch
        // and select the URL type.
        try{
            mMsgType = Integer.parseInt(typeStr);
        }catch (Exception e) {
            Logger.i(TAG, "SHARE_MSG_TYPE is null");
            mMsgType = SHARE_MSG_TYPE_DEFUALT;
        }
        Logger.i(TAG, "mMsgType = " + mMsgType);
        // Values that parse but are out of range, for example 0 or 7, are also clamped to the URL
        // type.
        if (mMsgType <= 0 || mMsgType > SHARE_MSG_TYPE_MAX) {
            mMsgType = SHARE_MSG_TYPE_DEFUALT;
        }

        mUrl = bundle.getString(PAAnydoorShare.SHARE_MSG_URL);
        mTitle = bundle.getString(PAAnydoorShare.SHARE_MSG_TITLE);
        mImgUrl = bundle.getString(PAAnydoorShare.SHARE_MSG_IMGURL);
        mDescription = bundle.getString(PAAnydoorShare.SHARE_MSG_DESCRIPTION);
        String base64 = bundle.getString(PAAnydoorShare.SHARE_MSG_IMAGE_BASE64);
        base64 = filterImageBase64(base64);
        // When no marker was found, base64 is null here; any exception from decoding is only
        // logged and leaves mImageData null, so the thumbnail step below is skipped.
        try{
            mImageData = Base64.decode(base64, Base64.DEFAULT);
        }catch (Exception e){
            Logger.e(TAG, "Base64.decode failed! Exception " + e.toString());
        }

        if (mImageData != null) {
            int len = mImageData.length;
            Logger.i(TAG, "mImageData length = " + mImageData.length);
            // Example: a 20000-byte payload is reused directly, while a 50000-byte one goes
            // through compressImage, which returns null if the bytes are not a decodable image.
            if (len < MAX_BYTES_THUMB_IMG) {
                mThumbImageData = mImageData;
            } else {
                mThumbImageData = compressImage(mImageData);
            }
        }

        mSuccessCallback = bundle.getString(PAAnydoorShare.SHARE_MSG_SUCCESS_CALLBACK);
        mErrorCallback = bundle.getString(PAAnydoorShare.SHARE_MSG_ERROR_CALLBACK);
        Logger.i(TAG, "mUrl = " + mUrl + ", mTitle = " + mTitle + ", mImgUrl = " + mImgUrl
                + ", mDescription = " + mDescription + ", mBase64 = " + base64
                + ", mSuccessCallback = " + mSuccessCallback + ", mErrorCallback = " + mErrorCallback);
    }

    /**
     * 分享实体
     *
     * @param title  分享标题
     * @param desc   分享文案
     * @param url    第三方URL
     * @param imgUrl 分享图标。跳转url时使用
     */
    public ShareEntity(String title, String desc, String url, String imgUrl) {
        // Leaves the type at 0 and sets no image data, unlike the Bundle constructor.
        mTitle = title;
        mDescription = desc;
        mUrl = url;
        mImgUrl = imgUrl;
        mLoadingImgUrl = false;
    }

    /**
     * Returns everything after the first "base64," marker, so a data URI prefix such as the image
     * MIME type is dropped; input without the marker yields null and therefore no image.
     */
    private String filterImageBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        int headerPosition = base64.indexOf(BASE64_IMAGE_HEADER);
        if (headerPosition < 0) {
            return null;
        }
        String imageBase64 = base64.substring(headerPosition + BASE64_STRING_LENGTH);
        return imageBase64;
    }

    /**
     * Scales the image so that width times height lands near MAX_PIXELS_THUMB_IMG while keeping
     * its aspect ratio, then encodes it as JPEG; each bitmap created here is recycled before a
     * byte result is returned.
     */
    private byte[] compressImage(byte[] imageData) {
        if (imageData == null) {
            Logger.i(TAG, "No image, and can not compress!");
            return null;
        }
        Bitmap primitiveBp;
        try{
            primitiveBp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }catch (Exception e) {
            Logger.e(TAG, "Failed to get primitiveBp");
            return null;
        }
        if (primitiveBp == null) {
            Logger.e(TAG, "Failed to get primitiveBp");
            return null;
        }
        double pHeight = primitiveBp.getHeight();
        double pWidth = primitiveBp.getWidth();
        Logger.i(TAG, "compressImage(), primitiveWidth = " + pWidth + ", primitiveHeight = " + pHeight);
        double allPixels = pWidth * pHeight;
        double proportion = allPixels / (double) MAX_PIXELS_THUMB_IMG;
        byte[] compressBytes;
        // The image is already within the pixel budget, so it is re-encoded at full size without
        // scaling.
        if (proportion <= 1) {
            compressBytes = bmpToByteArray(primitiveBp);
            if(!primitiveBp.isRecycled()){
                primitiveBp.recycle();
            }
            return compressBytes;

        } else {
            // Dividing both sides by the square root of the pixel ratio divides the area by the
            // ratio. Example: 400x280 is 112000 pixels, so the ratio is 4 and the divisor 2,
            // giving 200x140 = 28000 pixels.
            double compressionRatio = Math.sqrt(proportion);
            Logger.i(TAG, "compressImage(), the compressionRatio = " + compressionRatio);
            // The int casts truncate, so the scaled area can fall slightly under the budget.
            int compressHeight = (int) (pHeight / compressionRatio);
            int compressWidth = (int) (pWidth / compressionRatio);
            Logger.i(TAG, "compressImage(), compressWidth = " + compressWidth + ", compressHeight = " + compressHeight);
            Bitmap compressBp = Bitmap.createScaledBitmap(primitiveBp, compressWidth, compressHeight, true);
            compressBytes = bmpToByteArray(compressBp);
            if (compressBytes != null) {
                Logger.i(TAG, "compressImage(), compressBytes length = " + compressBytes.length);
            }

            // Recycling happens only after encoding, because bmpToByteArray still reads the
            // bitmaps.
            if(!primitiveBp.isRecycled()){
                primitiveBp.recycle();
            }
            if(!compressBp.isRecycled()) {
                compressBp.recycle();
            }
        }
        return compressBytes;
    }

    private byte[] bmpToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.i(TAG, "Bitmap is null, and can not get byte array!");
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so any size reduction comes only from the
        // scaling done in compressImage.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] result = output.toByteArray();
        return result;
    }

    /**
     * 更新分享
     *
     * @param title  分享标题
     * @param desc   分享文案
     * @param url    第三方URL
     * @param imgUrl 分享图标
     */
    public void update(String title, String desc, String url, String imgUrl) {
        mTitle = title;
        mDescription = desc;
        mUrl = url;
        mImgUrl = imgUrl;
        mLoadingImgUrl = false;
    }

}
