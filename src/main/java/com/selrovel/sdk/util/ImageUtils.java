/*
 * Static Android helpers for the share flow: package and activity lookup, opening a URI, calling
 * LWAPIChannel by reflection, and moving images between Bitmap, byte array, network and file
 * forms. A remote image goes from downloadBytes through readStream to bytes, and saveShareImage
 * decodes bytes with bytesToBitmap, picks a cache directory and writes a PNG through saveBitmap.
 * Apart from constants the class keeps no state, and I/O and reflection errors are caught rather
 * than thrown.
 */
package com.selrovel.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.selrovel.sdk.channel.LWAPIChannel;
import com.selrovel.sdk.openapi.SdkContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import junit.framework.Assert;

final public class ImageUtils {
	/** 单张图片不管多大，像素不能超过这个值，防止oom */
	private static final int MAX_PIXELS = 2764800;

	private static final String TAG = "LWAPIUtils";
	/**
	 * Returns null when no package of that name is installed; GET_ACTIVITIES fills the result's
	 * activities array.
	 */
	public static PackageInfo getPackageInfo(Context context, String pakName) {
		PackageManager pakageManager = context.getPackageManager();
		PackageInfo pakinfo = null;
		try {
			pakinfo = pakageManager.getPackageInfo(pakName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pakinfo;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; if nothing handles the
	 * URI, startActivity throws ActivityNotFoundException to the caller.
	 */
	public static void openUri(Context context, String uri) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private static void logTopActivities(Context ctx) {
		ActivityManager mActivityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		int count = mActivityManager.getRunningTasks(2).size();
		for (int i = 0; i < count; ++i) {
			ComponentName componentName = ((ActivityManager.RunningTaskInfo) mActivityManager
					.getRunningTasks(2).get(i)).topActivity;
			componentName.getClassName();
		}
	}

	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT; activityName
	 * must exactly equal a match's fully qualified class name.
	 */
	private static boolean hasActivity(Context ctx, Intent intent,
			String activityName) {
		List<ResolveInfo> activities = ctx.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : activities) {
			if (activityName.equals(info.activityInfo.name))
				return true;
		}
		return false;
	}

	/**
	 * Looks up a public LWAPIChannel method by name and parameter types and invokes it on api;
	 * null api or any of the four caught reflection exceptions gives defVal. The cast to T is
	 * unchecked, so a wrong type surfaces as a ClassCastException at the caller, and a void method
	 * yields null rather than defVal.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T invokeSafely(LWAPIChannel api, T defVal,
			String method, Class<?>[] params, Object[] args) {
		if (api == null) {
			return defVal;
		} else {
			try {
				Object _rtn = LWAPIChannel.class.getMethod(method, params)
						.invoke(api, args);
				T rtn = (T) _rtn;
				return rtn;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return defVal;
		}
	}

	/**
	 * Consumes the bitmap: it is recycled after compression, so callers must not reuse it. PNG is
	 * lossless, so the quality value has no effect.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		bitmap.recycle();
		byte[] image = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * An empty array gives null without decoding; undecodable bytes also give null.
	 */
	public static Bitmap bytesToBitmap(byte[] bytes) {
		Bitmap bitmap = null;
		if (bytes.length != 0) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return bitmap;
	}

	/**
	 * A non-200 status, a malformed URL or an I/O error leaves in null, so readStream then returns
	 * null.
	 */
	private static byte[] downloadBytes(String url) {
		InputStream in = null;
		try {
			URL URL = new URL(url);
			HttpURLConnection con = (HttpURLConnection) URL.openConnection();
			if (con.getResponseCode() == 200)
				in = con.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readStream(in);
	}

	/**
	 * Copies one byte at a time until read returns -1; a null stream or read failure is caught and
	 * yields null.
	 */
	private static byte[] readStream(InputStream inputStream) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while ((len = inputStream.read()) != -1) {
				bos.write(len);
			}
			byte[] bytes = bos.toByteArray();
			bos.close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the written PNG's absolute path, or null when the bytes do not decode, no directory
	 * is found, or writing fails.
	 */
	private static String saveShareImage(byte[] data) {
		// 将字节数据转换成bitmap
		Bitmap bitmap = bytesToBitmap(data);
		if (bitmap == null)
			return null;

		Context context = SdkContext.getContext();
		File cacheDir;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
				cacheDir = context.getExternalCacheDir();
			else
				cacheDir = new File(
						Environment.getExternalStorageDirectory(),
						"/Android/data/" + context.getApplicationInfo().packageName
								+ "/cache/");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File imageDir = new File(cacheDir, "uil-images");
		// If uil-images cannot be made the parent cache directory is kept, so the null check below
		// only fires when no cache directory was found and the subdirectory step also failed.
		if (imageDir.exists() || imageDir.mkdir()) {
			cacheDir = imageDir;
		}
		if (cacheDir == null) {
			return null;
		}
		cacheDir = new File(cacheDir, "selrovel_share_"
				+ System.currentTimeMillis() + ".png");
		if (saveBitmap(cacheDir.getAbsolutePath(), bitmap)) {
			return cacheDir.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Any exception while opening, compressing or closing gives false; the bitmap is not recycled
	 * here.
	 */
	public static boolean saveBitmap(String path, Bitmap bmp) {
		boolean result = false;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * A length of -1 means read to the end of the file. Ranges outside the file give null: with a
	 * 100-byte file, offset 90 and length 20 fail because 110 > 100.
	 */
	private static byte[] readFileRange(String filename, int offset, int length) {
		if (filename == null)
			return null;

		File file = new File(filename);
		if (file.exists() == false)
			return null;

		byte[] buffer = null;
		if (length == -1)
			length = (int) file.length();

		if (offset < 0) {
			return null;
		} else if (length <= 0) {
			return null;
		} else if (offset + length > (int) file.length()) {
			return null;
		} else {
			try {
				RandomAccessFile raf = new RandomAccessFile(filename, "r");
				buffer = new byte[length];
				raf.seek(offset);
				raf.readFully(buffer);
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return buffer;
		}
	}

	/**
	 * With crop the image is scaled to cover the targetWidth x targetHeight box and then
	 * center-cropped; without crop it is scaled to fit inside. Example:
	 * 3000x2000 into 400x200 with crop gives sample 7, a 400x266 scaled bitmap and a 400x200 crop
	 * from y 33; without crop it gives sample 10 and 300x200.
	 */
	private static Bitmap extractThumbnail(String imagePath, int targetHeight,
			int targetWidth, boolean crop) {

		Assert.assertTrue(imagePath != null
				&& !imagePath.equals("") && targetHeight > 0 && targetWidth > 0);

		Bitmap bitmap = null;
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		try {
			mOptions.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(imagePath, mOptions);
			if (bitmap != null)
				bitmap.recycle();
			// Crop takes the smaller per-axis factor so the decode still covers the target box,
			// fit takes the larger so it fits inside; the int cast truncates, and anything below 2
			// ends as 1.
			double beY = (mOptions.outHeight * 1.0) / targetHeight;
			double beX = (mOptions.outWidth * 1.0) / targetWidth;
			mOptions.inSampleSize = (int) (crop ? (beY > beX ? beX : beY)
					: (beY < beX ? beX : beY));
			if (mOptions.inSampleSize <= 1) {
				mOptions.inSampleSize = 1;
			}

			// NOTE: out of memory error
			while (mOptions.outHeight * mOptions.outWidth
					/ mOptions.inSampleSize > MAX_PIXELS) {
				// Runs until width × height divided by the sample size is at most MAX_PIXELS;
				// 4000x3000 (12,000,000 pixels) first passes at 5, giving 2,400,000. BitmapFactory
				// rounds inSampleSize down to a power of two when decoding.
				mOptions.inSampleSize++;
			}

			// Target sizes use the full outWidth and outHeight and keep the aspect ratio: crop
			// pins the axis with the smaller factor to its target, fit pins the axis with the
			// larger factor.
			int desHeight;
			int desWidth;
			if (crop) {
				if (beY <= beX) {
					desHeight = targetHeight;
					desWidth = (int) (mOptions.outWidth * 1.0 * targetHeight / mOptions.outHeight);
				} else {
					desWidth = targetWidth;
					desHeight = (int) (mOptions.outHeight * 1.0 * targetWidth / mOptions.outWidth);
				}
			} else {
				if (beY >= beX) {
					desHeight = targetHeight;
					desWidth = (int) (mOptions.outWidth * 1.0 * targetHeight / mOptions.outHeight);
				} else {
					desWidth = targetWidth;
					desHeight = (int) (mOptions.outHeight * 1.0 * targetWidth / mOptions.outWidth);
				}
			}

			mOptions.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(imagePath, mOptions);
			if (bm == null) {
				return null;
			}
			// createScaledBitmap may return its source unchanged, so the intermediate is recycled
			// only when a distinct bitmap came back.
			bitmap = Bitmap.createScaledBitmap(bm, desWidth, desHeight, true);
			if (bitmap != null) {
				if (bitmap != bm)
					bm.recycle();
				bm = bitmap;
			}

			if (crop) {
				// By construction the scaled size is at least targetWidth by targetHeight, so both centering
				// offsets are non-negative.
				bitmap = Bitmap.createBitmap(bm,
						(bm.getWidth() - targetWidth) >> 1,
						(bm.getHeight() - targetHeight) >> 1, targetWidth, targetHeight);
				if (bitmap == null)
					return bm;

				if (bitmap != bm)
					bm.recycle();
				bm = bitmap;
			}

			return bm;
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding or scaling yields null.
			return null;
		}
	}

	private static boolean isExternalStorageMounted() {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	private static final File getLegacyCacheDir(Context context) {
		return new File(Environment.getExternalStorageDirectory(),
				"/Android/data/" + context.getApplicationInfo().packageName
						+ "/cache/");
	}

	/**
	 * External app cache when storage is mounted (getExternalCacheDir exists from API level 8), a
	 * hand-built external path below that, else internal cache; created when missing.
	 */
	private static File getDiskCacheDir(Context context) {
		File cacheDir;
		if (isExternalStorageMounted()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				cacheDir = getExternalCacheDir(context);
			} else {
				cacheDir = getLegacyCacheDir(context);
			}
		} else {
			cacheDir = context.getCacheDir();
		}

		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	/**
	 * Falls back to the disk cache directory itself when the uil-images subdirectory cannot be
	 * created.
	 */
	private static File getUilImageDir(Context context) {
		File cacheDir = getDiskCacheDir(context);

		File imageDir = new File(cacheDir, "uil-images");
		if (!imageDir.exists()) {
			if (!imageDir.mkdir()) {
				return cacheDir;
			}
		}

		return imageDir;
	}


}
