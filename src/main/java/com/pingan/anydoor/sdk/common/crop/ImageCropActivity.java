/*
 * Runs a single screen that gets one image from the camera or the gallery into a private temp
 * file, shows it in a PhotoView sized to the crop box, and lets the user rotate it before
 * submitting. initCropInfo reads the CropInfo extra and picks the source from exparam.actionType;
 * onActivityResult then routes the camera result (request 2) and the gallery result (request 1).
 * cropAndUpload hands the view's crop state to PAAnydoorCropper.cropAndUpdate on a pool thread and
 * reports the outcome through its H5 success or failure callback before finishing. The fields
 * tempFile and fromGallery are shared by every path: tempFile is the one place the image lives,
 * and fromGallery decides what "rechoose" and Back relaunch.
 */
package com.pingan.anydoor.sdk.common.crop;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.sdk.common.crop.model.CropInfo;
import com.pingan.anydoor.sdk.common.crop.model.OppositeInfo;
import com.pingan.anydoor.sdk.common.crop.photoview.PhotoView;
import com.pingan.anydoor.sdk.common.utils.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageCropActivity extends Activity {

    private static final String LOG_TAG = "ImageCropActivity";

    private CropInfo cropInfo;
    /**
     * Single image location for both sources; the camera writes into it and the gallery stream is
     * copied into it, so later steps read one path.
     */
    private File tempFile;
    private PhotoView photoView;
    /**
     * Set by pickFromGallery and openCamera, so it always names the source that was launched last.
     */
    private boolean fromGallery = true;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(LOG_TAG, "onCreate");
        initViews();
        bindClickListeners();
        // Must run after initViews because it sizes photoView and may immediately launch a picker.
        initCropInfo();
    }

    private void initViews(){
        setContentView(R.layout.activity_image_crop);
        photoView = (PhotoView) findViewById(R.id.image_crop);
        rootView = findViewById(R.id.root_view);
    }

    private void bindClickListeners(){
        findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds 90 degrees in the view; buildOppositeInfo reads the rotation back
                // from the view's image status.
                photoView.rotate(90.0F);
            }
        });

        findViewById(R.id.btn_rechoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fromGallery){
                    pickFromGallery();
                }else{
                    openCamera();
                }
            }
        });

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i(LOG_TAG, "点击退出");
                // The failure callback is sent before finishing so the H5 side learns the user
                // quit.
                PAAnydoorCropper.getInstance().h5FailedCallback("用户点击退出");
                finish();
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OppositeInfo oppositeInfo = buildOppositeInfo();
                cropAndUpload(oppositeInfo);
            }
        });
    }

    private void initCropInfo() {
        Intent intent = getIntent();
        cropInfo = (CropInfo) intent.getSerializableExtra("cropInfo");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // External app storage is used when mounted, otherwise the internal files dir, which
            // is the same file InternalStorageContentProvider serves.
            tempFile = new File(getExternalFilesDir(null), "temp_photo");
        } else {
            tempFile = new File(getFilesDir(), "temp_photo");
        }
        photoView.setCropSize(cropInfo.width, cropInfo.height);
        // actionType 1 opens the camera (after the CAMERA permission check), 2 opens the gallery,
        // and any other value fails and closes.
        if (cropInfo.exparam.actionType == 1) {
        	if (ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//有调起相机权限
				openCamera();
			} else {//没有权限
				// Request code 10 is the one onRequestPermissionsResult handles; the camera opens
				// from there once granted.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
			}
        } else if (cropInfo.exparam.actionType == 2) {
            pickFromGallery();
        }else{
            Logger.i(LOG_TAG, "参数不合法");
            PAAnydoorCropper.getInstance().h5FailedCallback("Param illegal");
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(LOG_TAG, "onActivityResult : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result ends the screen, whichever picker returned.
        if (resultCode != RESULT_OK) {
            Logger.i(LOG_TAG, "resultCode != RESULT_OK, 退出");
            PAAnydoorCropper.getInstance().h5FailedCallback("用户放弃选择图片");
            finish();
        } else if (requestCode == 2) {
            Logger.i(LOG_TAG, "处理相机返回");
            showTempPhoto();
        } else if (requestCode == 1 && data != null) {
            Logger.i(LOG_TAG, "处理相册返回");
            copyImageFromIntent(data);
        } else {
            Logger.i(LOG_TAG, "获取图片失败,退出");
            PAAnydoorCropper.getInstance().h5FailedCallback("获取图片失败");
            finish();
        }
    }

    private void showTempPhoto() {
        // Posting delays the decode until photoView is laid out, because decodeSampledBitmap sizes
        // the sample from the view's width and height.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                photoView.setImageBitmap(decodeSampledBitmap(tempFile));
            }
        });
    }

    private Bitmap rotateBitmap(Bitmap source, float rotate) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // Returns a new bitmap rotated about the origin with filtering on; the source is left as
        // is.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Decodes twice: first bounds only to pick inSampleSize, then the real pixels at that sample
     * size.
     */
    private Bitmap decodeSampledBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int inSampleSize = calculateInSampleSize(photoView.getWidth(), photoView.getHeight(), options.outWidth, options.outHeight);

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = false;
        options2.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options2);
        // Applies the EXIF orientation so camera shots display upright; any EXIF error is ignored
        // and the unrotated bitmap is returned.
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180);

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Returns the largest power of two that keeps the decoded image at least the view size in one
     * dimension, and never less than 1. Example: a 1000x1000 view and a 4000x3000 image give 4, so
     * the decode is 1000x750. A view not laid out yet gives 1.
     */
    private int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        int inSampleSize = 2;
        while (reqWidth * inSampleSize <= width || reqHeight * inSampleSize <= height) {
            inSampleSize <<= 1;
        }
        // The loop overshoots by one doubling, hence the halving; a 1000x800 image in a 1080x1920
        // view fails the first test and returns 2/2 = 1.
        return inSampleSize / 2;
    }

    /**
     * Copies the picked content stream into tempFile; any exception reports failure and closes,
     * and both streams are closed in finally.
     */
    private void copyImageFromIntent(Intent data) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (data == null || data.getData() == null) {
                PAAnydoorCropper.getInstance().h5FailedCallback("获取图片失败");
                finish();
                return;
            }
            in = getContentResolver().openInputStream(data.getData());
            out = new FileOutputStream(tempFile);
            HFIOUtils.copyAllBytes(in, out);
            if (cropInfo.action == 2) {
                Logger.i(LOG_TAG, "只压缩,不裁剪, 上传图片");
                // Compress-only mode skips the crop screen and uploads at once, passing fixed
                // values 0, 0, 1, 1, 0 instead of the view's image status.
                OppositeInfo oppositeInfo = new OppositeInfo(0, 0, 1, 1, 0, FileEncoder.encode(tempFile.getAbsolutePath()));
                cropAndUpload(oppositeInfo);
            } else {
                // Unlike the camera path, this decode is neither sampled nor EXIF-rotated.
                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                photoView.setImageBitmap(bitmap);
            }
        } catch (Exception ex) {
            Logger.i(LOG_TAG, "复制图片出错:" + ex.toString());
            PAAnydoorCropper.getInstance().h5FailedCallback(ex.toString());
            finish();
        } finally {
            HFIOUtils.safeClose(in);
            HFIOUtils.safeClose(out);
        }
    }

    private void pickFromGallery() {
        fromGallery = true;
        // Request code 1 is the gallery branch in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent,
                    1);
        } catch (Throwable throwable) {
            PAAnydoorCropper.getInstance().h5FailedCallback(throwable.toString());
            Logger.i(LOG_TAG, "打开相册出错");
            finish();
        }
    }

    private void openCamera() {
        fromGallery = false;
        // Without a camera feature the screen fails at once instead of launching an intent no app
        // can handle.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            PAAnydoorCropper.getInstance().h5FailedCallback("Camera_unavailable");
            Logger.i(LOG_TAG, "打开相机出错,相机不可用");
            finish();
            return;
        }
        Intent intent = null;
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With external storage, API 23+ passes a MediaStore content Uri from getImageUri and
            // older versions a file Uri; without it, the provider Uri that opens the internal temp
            // file.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(tempFile));
				}else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				}
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, InternalStorageContentProvider.CONTENT_URI);
            }
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);
            // Launching can succeed yet show no camera; the delayed check warns the user if this
            // screen is still on top.
            scheduleCameraPermissionToast();
        } catch (Exception e) {
            PAAnydoorCropper.getInstance().h5FailedCallback("打开相机出错:" + e.toString());
            Logger.i(LOG_TAG, "打开相机出错:" + e.toString());
            finish();
            return;
        }
    }

	private Uri getImageUri(File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=?",
				new String[]{filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			ContentValues values = new ContentValues(1);
			values.put(MediaStore.Images.Media.DATA, filePath);
			return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

    @Override
    public void onBackPressed() {
        // Back relaunches the last picker instead of leaving, so leaving goes through the exit
        // button or a cancelled pick.
        if (fromGallery) {
            pickFromGallery();
        } else {
            openCamera();
        }
    }

    private OppositeInfo buildOppositeInfo(){
        PhotoView.ImageStatus imageStatus = photoView.getImageStatus();
        // Captures the view's current left, top, right, bottom and rotation together with the
        // encoded temp file path.
        OppositeInfo info = new OppositeInfo(
                imageStatus.left, imageStatus.top, imageStatus.right, imageStatus.bottom, imageStatus.rotation,
                FileEncoder.encode(tempFile.getPath()));
        return info;
    }

    /**
     * Hides the content and shows a loading dialog, runs the crop and upload off the UI thread,
     * sends the H5 callback from that worker thread, then dismisses and finishes back on the UI
     * thread.
     */
    private void cropAndUpload(final OppositeInfo info) {
        final LoadingDialog loadingDialog = new LoadingDialog();
        rootView.setVisibility(View.GONE);
        loadingDialog.show(getFragmentManager(), "loading");
        ThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PAAnydoorCropper.CropResult result = PAAnydoorCropper.getInstance().cropAndUpdate(info, cropInfo);
                if(result.success){
                    PAAnydoorCropper.getInstance().h5SuccessCallback(result.message);
                }else{
                    PAAnydoorCropper.getInstance().h5FailedCallback(result.message);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                // A denied or empty result (an interrupted request gives an empty array) is
                // treated as no camera access.
                if ((grantResults.length > 0) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED)) {
					openCamera();
                } else {
                    Toast.makeText(getApplicationContext(),"没有授权，无法使用相机", Toast.LENGTH_LONG).show();
					PAAnydoorCropper.getInstance().h5FailedCallback("Camera_unavailable");
					finish();
                }
                break;
        }
    }

    private void scheduleCameraPermissionToast(){
        // Runs 1500 ms after the camera intent; if this activity is still the top one by then, the
        // camera is assumed blocked, and any error in the check is swallowed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    if (isTopActivity()) {
                        Toast.makeText(getApplicationContext(), "没有授权，无法使用相机", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        }, 1500);
    }

    private boolean isTopActivity(){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the most recent task and treats it as this screen when its
        // class name contains "ImageCropActivity".
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Logger.d(LOG_TAG, "isTopActivity = " + cn.getClassName());
        boolean isTop = cn.getClassName().contains(LOG_TAG);
        Logger.d(LOG_TAG, "isTop = " + isTop);
        return isTop;
    }

}
