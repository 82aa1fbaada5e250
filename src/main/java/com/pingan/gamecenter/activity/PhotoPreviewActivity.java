/*
 * Lets the user take a photo or pick one from the gallery, then uploads it and returns the outcome
 * to the caller, which started it with request code 1003. onInit launches the camera or the
 * picker, and handleResult receives each step's result. processPhoto either rotates and crops the
 * image to a 300x300 square or, when a target id is set, passes it straight on; the REQUEST_CROP
 * branch then uploads the file photo_temp_crop. imageIndex and targetId are set once, from the
 * Intent or the saved state, and they choose both the upload request and how PhotoUploadCallback
 * reads the response.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.GameFileUploadRequest;
import com.pingan.gamecenter.request.GameFileUploadResponse;
import com.pingan.gamecenter.request.GameImageUploadRequest;
import com.pingan.gamecenter.request.GameImageUploadResponse;
import com.pingan.gamecenter.request.GameIntegralWallRequest;
import com.pingan.gamecenter.request.GameIntegralWallResponse;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.view.ImageDisplayView;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.RequestOptions;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.BitmapUtil;
import com.pingan.jkframe.util.CacheDirManager;
import com.pingan.jkframe.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 照片预览页面
 */
public class PhotoPreviewActivity extends BaseGameActivity {
    /**
     * Intent extra keys; KEY_IMAGE_INDEX and KEY_TARGET_ID are also put back into the result
     * Intent so the caller can match the result to its slot.
     */
    private static final String KEY_INT_TYPE = "INT_TYPE_NAME";
    private static final String KEY_STRING_TOKEN = "STRING_TOKEN";
    private static final String KEY_IMAGE_INDEX = "IMAGE_INDEX"; //待上传图片所对应的位置
    private static final String KEY_TARGET_ID = "TARGET_ID"; //头像上传还是积分墙图片上传

    /**
     * Values of KEY_INT_TYPE; onInit treats a missing extra as TYPE_CAMERA.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PICK = 1;

    /**
     * Request codes for the activities this one starts; handleResult switches on them, and
     * processPhoto also calls handleResult with REQUEST_CROP itself to skip the crop step.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;

    private ImageDisplayView previewView;

    /**
     * Set only in the camera flow, where it names the file the camera app writes to.
     */
    private Uri photoUri;
    private String userToken;
    private int imageIndex = -1; //默认为修改头像
    /**
     * -1 means no integral-wall target, which selects the rotate-and-crop path and the plain image
     * upload.
     */
    private int targetId = -1;

    /**
     * Avatar upload: a null token makes onInit take the token of the logged-in user.
     */
    public static void startPick(Activity activity) {
        startPick(activity, -1, null);
    }

    public static void startPick(Activity activity, String userToken) {
        startPick(activity, -1, userToken);
    }

    /**
     * Leaves KEY_TARGET_ID unset, so onInit reads -1 and the picked image is cropped before
     * upload.
     */
    public static void startPick(Activity activity, int imageIndex, String userToken) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(KEY_INT_TYPE, TYPE_PICK);
        intent.putExtra(KEY_STRING_TOKEN, userToken);
        intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
        activity.startActivityForResult(intent, 1003);
    }

    /**
     * With a targetId other than -1, the crop step is skipped and the file goes to the
     * integral-wall request.
     */
    public static void startPick(Activity activity, int imageIndex, int targetId, String userToken) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(KEY_INT_TYPE, TYPE_PICK);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_STRING_TOKEN, userToken);
        intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
        activity.startActivityForResult(intent, 1003);
    }

    /**
     * Same as startPick(Activity) but opens the camera instead of the gallery.
     */
    public static void startCamera(Activity activity) {
        startCamera(activity, -1, null);
    }

    public static void startCamera(Activity activity, String userToken) {
        startCamera(activity, -1, userToken);
    }

    /**
     * Leaves KEY_TARGET_ID unset, so the photo is rotated and cropped before upload.
     */
    public static void startCamera(Activity activity, int imageIndex, String userToken) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(KEY_INT_TYPE, TYPE_CAMERA);
        intent.putExtra(KEY_STRING_TOKEN, userToken);
        intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
        activity.startActivityForResult(intent, 1003);
    }

    /**
     * Camera variant for integral-wall uploads; targetId flows into the request and back into the
     * result Intent.
     */
    public static void startCamera(Activity activity, int imageIndex, int targetId, String userToken) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(KEY_INT_TYPE, TYPE_CAMERA);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_STRING_TOKEN, userToken);
        intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
        activity.startActivityForResult(intent, 1003);
    }

    /**
     * Second step, after the camera or the picker: prepares the image and hands it on to the
     * REQUEST_CROP branch of handleResult, either through the crop activity or directly.
     */
    private void processPhoto(Uri uri) {
        if (targetId == -1) {
            // If the cache check fails, only the toast is shown and no crop activity is started.
            if (isCacheDirAvailable()) {
                rotateImageFile(uri);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(shareable(uri), "image/*");
                // The crop app must read the source and write the output, so it gets both grants.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                // With return-data false the crop app writes to EXTRA_OUTPUT instead of putting a
                // bitmap into the result Intent.
                intent.putExtra("return-data", false);
                Uri output = shareable(Uri.fromFile(new File(CacheDirManager.getCacheDir() + "photo_temp_crop")));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                // URI grants in the flags also cover URIs in the ClipData, which lets the crop app
                // write to the output URI.
                intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
                startActivityForResult(intent, REQUEST_CROP);
            }
        } else {
            // Builds a result Intent by hand carrying the picked or taken URI, so handleResult
            // decodes it and saves it to photo_temp_crop without cropping.
            Intent intent = new Intent();
            intent.setData(uri);
            handleResult(REQUEST_CROP, RESULT_OK, intent);
        }
    }

    /**
     * Another app is handed a file of this app through its FileProvider: a file URI in an Intent
     * fails from Android 7 on.
     */
    private Uri shareable(Uri uri) {
        // Content URIs, such as those from the gallery picker, already work across apps and are
        // returned unchanged.
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        // The authority must match a FileProvider declared under the package name plus
        // ".fileprovider", and the file must lie in a path it exposes.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uri.getPath()));
    }

    /**
     * Rewrites the file in place, upright, according to its EXIF orientation; a URI whose path
     * names no existing file is left alone. For example, ORIENTATION_ROTATE_90 gives 90, and a
     * 4000x3000 bitmap becomes 3000x4000.
     */
    private static void rotateImageFile(Uri photoUri) {
        File file = new File(photoUri.getPath());
        if (file.exists()) {
            String filePath = file.getAbsolutePath();
            int angle = getExifRotation(filePath);
            if (angle > 0) {
                Bitmap bitmap = BitmapUtil.loadBitmapFromFile(filePath);
                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    // The filter flag smooths pixels during the rotation; the rotated copy
                    // replaces the loaded bitmap before it is saved.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                }
                BitmapUtil.saveBitmap(bitmap, filePath);
            }
        }
    }

    /**
     * Maps only the three pure rotation tags to degrees. A missing tag (read as
     * ORIENTATION_NORMAL), a flip tag or an unreadable file all give 0, so no rotation is done.
     */
    private static int getExifRotation(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException exception) {
            return 0;
        }
    }

    /**
     * Asks CacheDirManager to refresh its storage check; on failure it shows the storage-error
     * toast and returns false, so callers skip writing temp files.
     */
    private boolean isCacheDirAvailable() {
        if (!CacheDirManager.refreshAvailableSize()) {
            ToastUtil.showToast(getApplicationContext(), StringId.error_sdcard_error.text);
            return false;
        }
        return true;
    }

    @Override
    protected final void onInit(Bundle savedInstanceState) {
        // initialized is a field of the base activity.
        initialized = true;
        previewView = new ImageDisplayView(this);
        setContentView(previewView);

        // Restores state after the activity was recreated, so the launched camera, picker or crop
        // result is handled with the same token and slot.
        if (savedInstanceState != null) {
            try {
                // In the pick flow no "photoUri" was saved: getString returns null, new File(null)
                // throws NullPointerException, and photoUri stays null.
                photoUri = Uri.fromFile(new File(savedInstanceState.getString("photoUri")));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            userToken = savedInstanceState.getString("userToken");
            imageIndex = savedInstanceState.getInt("imageIndex");
            targetId = savedInstanceState.getInt("targetId");
        } else if (photoUri == null) {
            // Fresh start: reads the launch extras; absent index and target default to -1.
            int picType = getIntent().getIntExtra(KEY_INT_TYPE, TYPE_CAMERA);
            userToken = getIntent().getStringExtra(KEY_STRING_TOKEN);
            imageIndex = getIntent().getIntExtra(KEY_IMAGE_INDEX, -1);
            targetId = getIntent().getIntExtra(KEY_TARGET_ID, -1);
            if (userToken == null) { //token为空时从当前登录用户获取
                GameUser user = GameUserManager.INSTANCE.getUser();
                if (user == null) {
                    // No token and nobody logged in: nothing can be uploaded, so it ends at once.
                    finishWithoutUpload();
                    return;
                }
                userToken = user.getToken();
            }
            if (picType == TYPE_CAMERA) {
                if (isCacheDirAvailable()) {
                    // A fixed cache file name, so each camera shot overwrites the previous one.
                    photoUri = Uri.fromFile(new File(CacheDirManager.getCacheDir() + "photo_temp"));
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera app writes the full-size image to this file, passed as a content
                    // URI through shareable.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(photoUri));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
            } else {
                // The picker returns the chosen image's URI in the result Intent's data.
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        }
    }

    @Override
    protected final void handleResult(int requestCode, int resultCode, Intent data) {
        // Cancelling or failing in any step (camera, picker or crop) ends the activity without
        // upload.
        if (resultCode != RESULT_OK) {
            finishWithoutUpload();
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera returns no data to use here; the photo is already at photoUri.
                processPhoto(photoUri);
                break;
            case REQUEST_PICK:
                processPhoto(data.getData());
                break;
            // Final step: the file at path is uploaded, whether it came from the crop app or from
            // a direct hand-off.
            case REQUEST_CROP:
                String path = CacheDirManager.getCacheDir() + "photo_temp_crop";
                // A returned URI is decoded and written to path. If there is no data or decoding
                // fails, path keeps what the crop app wrote there.
                if (data != null) {
                    Bitmap bitmap = loadBitmap(data.getData(), this);
                    if (bitmap != null) {
                        BitmapUtil.saveBitmap(bitmap, path);
                    }
                }
                // imageIndex picks the request: -1 gives the avatar file upload. Otherwise it is
                // an image upload, or the integral-wall request when targetId is set.
                // onSuccess casts the response by the same rules.
                PhotoUploadCallback callback = new PhotoUploadCallback(this, imageIndex);
                if (imageIndex == -1) {
                    RequestManager.INSTANCE.startRequest(callback, new GameFileUploadRequest(userToken, path), RequestOptions.create(this, true));
                } else {
                    if (targetId == -1) {
                        RequestManager.INSTANCE.startRequest(callback, new GameImageUploadRequest(userToken, path), RequestOptions.create(this, true));
                    } else {
                        //积分墙
                        RequestManager.INSTANCE.startRequest(callback, new GameIntegralWallRequest(targetId, path, userToken), RequestOptions.create(this, true));
                    }
                }
                break;
        }
    }

    // 加载Bitmap
    private static Bitmap loadBitmap(Uri uri, Context context) {
        Bitmap bitmap = null;
        try {
            // 读取uri所在的图片
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // photoUri is saved only in the camera flow, since that is the only path that sets it.
        if (photoUri != null) {
            savedInstanceState.putString("photoUri", photoUri.getPath());
        }
        savedInstanceState.putString("userToken", userToken);
        savedInstanceState.putInt("imageIndex", imageIndex);
        savedInstanceState.putInt("targetId", targetId);
        super.onSaveInstanceState(savedInstanceState);
    }

    private final class PhotoUploadCallback extends ApiErrorHandler {
        /**
         * Holds the same value as the outer imageIndex; targetId is read from the outer activity.
         */
        private int imageIndex;

        public PhotoUploadCallback(BaseGameActivity activity, int imageIndex) {
            super(activity);
            this.imageIndex = imageIndex;
        }

        @Override
        public final void onApiError(Request request, ApiException exception) {
            super.onApiError(request, exception);
            if (imageIndex != -1) {
                Intent data = new Intent();
                data.putExtra(KEY_IMAGE_INDEX, imageIndex);
                data.putExtra(KEY_TARGET_ID, targetId);
                setResult(RESULT_OK, data);
            }
            finish();
        }

        @Override
        public final void onNetworkError(Request request, IOException exception) {
            super.onNetworkError(request, exception);
            if (imageIndex != -1) {
                Intent data = new Intent();
                data.putExtra(KEY_IMAGE_INDEX, imageIndex);
                data.putExtra(KEY_TARGET_ID, targetId);
                setResult(RESULT_OK, data);
            }
            finish();
        }

        @Override
        public final void onSuccess(Request request, Response response) {
            Intent intent = new Intent();
            if (imageIndex == -1) {
                GameFileUploadResponse fileUploadResponse = (GameFileUploadResponse) response;
                // 更新用户中 iconList 字段
                GameUserManager.INSTANCE.updateUserIconList(fileUploadResponse.getIconList());

                // The caller receives a GameUser built from the new icon list under
                // "OBJ_GAME_USER".
                GameUser gameUser = GameUser.fakeUser(fileUploadResponse.getIconList());
                intent.putExtra("OBJ_GAME_USER", gameUser);

            } else {
                if (targetId == -1) {
                    GameImageUploadResponse imageUploadResponse = (GameImageUploadResponse) response;
                    // The caller reads the response under "IMAGE_UPLOAD_RESPONSE" and the slot
                    // under KEY_IMAGE_INDEX.
                    intent.putExtra("IMAGE_UPLOAD_RESPONSE", imageUploadResponse);
                    intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
                } else {
                    // 积分墙返回处理
                    GameIntegralWallResponse wallResponse = (GameIntegralWallResponse) response;
                    intent.putExtra("IMAGE_UPLOAD_RESPONSE", wallResponse);
                    intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
                    intent.putExtra(KEY_TARGET_ID, targetId);
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Gives the same result as an upload error: RESULT_OK with only the slot data for image
     * uploads, and no result for an avatar.
     */
    private void finishWithoutUpload() {
        if (imageIndex != -1) {
            Intent intent = new Intent();
            intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
            intent.putExtra(KEY_TARGET_ID, targetId);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
