/*
 * Drives image picking and cropping for a web page. showAddProfilePicDialog parses the JSON
 * parameters, shows a chooser for camera or gallery, and starts ImageCropActivity with the
 * CropInfo. The module callback is kept in this singleton and consumed at most once by
 * h5SuccessCallback or h5FailedCallback, so whichever reports first wins and later reports are
 * dropped. cropAndUpdate turns a Base64 image plus fractional crop bounds into a rotated, cropped
 * and optionally resized JPEG, wrapped in JSON.
 */
package com.pingan.anydoor.sdk.common.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.common.crop.model.CropInfo;
import com.pingan.anydoor.sdk.common.crop.model.OppositeInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * H5 选图裁图：弹出拍照/相册选择框，启动 ImageCropActivity，把结果回调给 H5
 */
public class PAAnydoorCropper {

    private static final String TAG = "PAAnydoorCropper";
    private static final PAAnydoorCropper INSTANCE = new PAAnydoorCropper();

    /**
     * Pending callback for the current request; showAddProfilePicDialog replaces any earlier one,
     * and takeCallback clears it.
     */
    private IModuleCallback mCallback;

    /**
     * Outcome of cropAndUpdate: on success message is the result JSON, on failure it is an error
     * text.
     */
    public static class CropResult {
        public final boolean success;
        public final String message;

        CropResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    private PAAnydoorCropper() {
    }

    public static PAAnydoorCropper getInstance() {
        return INSTANCE;
    }

    /**
     * @param json 裁图参数，见 CropInfo
     */
    public void showAddProfilePicDialog(final Activity activity, String json, IModuleCallback callback) {
        // Stored before parsing, so even a bad parameter string reaches the caller through
        // h5FailedCallback.
        mCallback = callback;
        CropInfo parsed = null;
        try {
            parsed = JsonUtil.jsonToObjectByClass(json, CropInfo.class);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        // Covers both a parse that threw and a parse that returned null.
        if (parsed == null) {
            h5FailedCallback("Param illegal");
            return;
        }
        final CropInfo cropInfo = parsed;
        // exparam can be null after parsing, so it is recreated here, because startCrop writes
        // actionType into it.
        if (cropInfo.exparam == null) {
            cropInfo.exparam = new CropInfo.ExParam();
        }
        final Dialog dialog = new Dialog(activity, R.style.rym_dialogTheme);
        dialog.setContentView(R.layout.dialog_view);
        dialog.findViewById(R.id.btn_dialog_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects the camera and 2 the gallery, as CropInfo.ExParam.actionType defines.
                startCrop(activity, dialog, cropInfo, 1);
            }
        });
        dialog.findViewById(R.id.btn_dialog_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCrop(activity, dialog, cropInfo, 2);
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike dismiss, fires the cancel listener below, so the cancel button
                // reports a failure to the page.
                dialog.cancel();
            }
        });
        // Also fires on the back key, since the dialog stays cancelable, so every way of leaving
        // without a choice reports failure.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                h5FailedCallback("用户取消");
            }
        });
        dialog.show();
    }

    /**
     * Records the chosen source in cropInfo and closes the chooser with dismiss, so the cancel
     * listener does not consume the callback. It then opens ImageCropActivity with cropInfo as a
     * Serializable extra. The callback stays pending for a later h5SuccessCallback or
     * h5FailedCallback.
     */
    private void startCrop(Activity activity, Dialog dialog, CropInfo cropInfo, int actionType) {
        cropInfo.exparam.actionType = actionType;
        dialog.dismiss();
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("cropInfo", cropInfo);
        activity.startActivity(intent);
    }

    public void h5SuccessCallback(String message) {
        IModuleCallback callback = takeCallback();
        if (callback != null) {
            callback.callback(true, message);
        }
    }

    public void h5FailedCallback(String message) {
        IModuleCallback callback = takeCallback();
        if (callback != null) {
            callback.callback(false, message);
        }
    }

    /**
     * Synchronized read-and-clear: if a success report and a failure report race, only one of them
     * gets the callback, and the other finds null and does nothing.
     */
    private synchronized IModuleCallback takeCallback() {
        IModuleCallback callback = mCallback;
        mCallback = null;
        return callback;
    }

    /**
     * 按比例裁剪、旋转并缩放到 CropInfo 的宽高，结果为 {"width","height","imageBase64"}（JPEG）
     */
    public CropResult cropAndUpdate(OppositeInfo info, CropInfo cropInfo) {
        try {
            // info.base64 is decoded to bytes and then to a Bitmap; a null Bitmap means the bytes
            // are not a decodable image.
            byte[] data = Base64.decode(info.base64, Base64.DEFAULT);
            Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (source == null) {
                return new CropResult(false, "image decode failed");
            }
            Matrix matrix = new Matrix();
            // Rotation is applied first because the crop fractions refer to the rotated image, as
            // PhotoView.getImageStatus produces them; turning an 800x600 image by 90 degrees gives
            // 600x800.
            matrix.postRotate(info.rotation);
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            int w = rotated.getWidth();
            int h = rotated.getHeight();
            // Fractions become pixels and are clamped so the region stays inside the image with at
            // least 1 pixel per side. Example with a 1000x800 image and bounds 0.1, 0.2, 0.9, 0.7:
            // left 100, top 160, width 900-100=800, height 560-160=400. If right is not past left,
            // the width falls back to 1.
            int left = Math.min(w - 1, Math.round(info.left * w));
            int top = Math.min(h - 1, Math.round(info.top * h));
            int width = Math.max(1, Math.min(w, Math.round(info.right * w)) - left);
            int height = Math.max(1, Math.min(h, Math.round(info.bottom * h)) - top);
            Bitmap result = Bitmap.createBitmap(rotated, left, top, width, height);
            // Resizing happens only when both target sizes are positive; otherwise the cropped
            // region keeps its own size, and the JSON reports the final size either way.
            if (cropInfo != null && cropInfo.width > 0 && cropInfo.height > 0) {
                result = Bitmap.createScaledBitmap(result, cropInfo.width, cropInfo.height, true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            JSONObject json = new JSONObject();
            json.put("width", result.getWidth());
            json.put("height", result.getHeight());
            json.put("imageBase64", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            return new CropResult(true, json.toString());
        } catch (Throwable e) {
            Logger.e(TAG, e.toString());
            return new CropResult(false, e.toString());
        }
    }
}
