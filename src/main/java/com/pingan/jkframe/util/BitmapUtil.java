/*
 * Loads, resizes, crops, rotates, rounds, encodes and saves Android bitmaps. Loading reads the
 * image bounds first and then picks a sample size from them, so large images are decoded at
 * reduced resolution. compressToSize repeatedly re-encodes to PNG through toPngBytes and shrinks
 * the image until its PNG size fits. loadBitmaps combines URL or file loading with two such
 * compressions. saveBitmap checks the free space reported by CacheDirManager before it writes.
 * Loaders return null or null entries on failure instead of throwing, except OutOfMemoryError,
 * which is an Error and passes through.
 */
package com.pingan.jkframe.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片工具类
 */
public final class BitmapUtil {

    /**
     * Pixel cap of 409,600 (640 × 640) used by loadBitmapFromFile and loadBitmapFromUri to choose
     * inSampleSize.
     */
    private static final int MAX_DECODE_PIXELS = 640 * 640;

    private BitmapUtil() {
    }

    /**
     * desc: 将图片转化成二进制的PNG格式的byte[]
     *
     * @param src   输入的图片
     * @param clean 是否清除所引用的原图片
     * @return PNG格式的byte[]
     */
    public static byte[] toPngBytes(Bitmap src, boolean clean) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, output);

        // Recycling happens after compress has already written the bytes, so the result is
        // complete; with clean true the caller must not use src again.
        if (clean)
            src.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * desc: 循环缩小图片，直到其PNG大小不超过指定的KB数
     */
    public static Bitmap compressToSize(Bitmap srcBitmap, double maxSizeKB) {
        // Returns srcBitmap itself when its PNG is already within maxSizeKB, and otherwise a new
        // bitmap; srcBitmap is never recycled here.
        Bitmap bitmap = srcBitmap;
        float ratio;
        int width, height;
        Matrix matrix;
        // Integer division truncates to whole KB, so a 30.9 KB PNG counts as 30 and passes a 30 KB
        // limit.
        int size = toPngBytes(bitmap, false).length / 1024;
        while (size > maxSizeKB) {
            // PNG size tracks pixel area, which scales with the square of the side, so the side is
            // scaled by the square root of the target ratio, with a 0.8 margin and truncation to
            // three decimals. Example: limit 30, size 120 gives sqrt(0.25) × 0.8 = 0.4, so the
            // area shrinks to 0.16 and the estimate is about 19 KB.
            ratio = Double.valueOf(Math.sqrt(maxSizeKB / (double) size) * 0.8 * 1000).intValue() / 1000F;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // Stops the loop once the image has no pixels left to scale.
            if (width <= 0 || height <= 0)
                break;
            matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            size = toPngBytes(bitmap, false).length / 1024;
        }
        return bitmap;
    }

    /**
     * desc: 加载网络图片或本地file路径，并返回加载后的Bitmap
     *
     * @param source     网络图片路径 或 本地file路径
     * @param maxSizeKB: 期望的最大图片大小，如果加载的图片大于这个最大值，将会自动进行压缩
     */
    public static Bitmap[] loadBitmaps(final String source, int maxSizeKB) {
        InputStream inputStream = null;
        try {
            String loadPath = source;
            // Any source not beginning with "http" (so https counts as http) is treated as a local
            // path and opened as a file URL.
            if (!loadPath.startsWith("http")) {
                loadPath = "file://" + loadPath;
            }
            inputStream = new BufferedInputStream(new URL(loadPath).openStream(), 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When opening the URL fails, for example with a malformed URL, the raw source is opened
        // as a plain file.
        if (inputStream == null) {
            try {
                inputStream = new FileInputStream(source);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            Bitmap original = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both failure paths return a two-element array of nulls, so callers can always index
            // 0 and 1.
            if (original == null) {
                return new Bitmap[]{null, null};
            }
            //30：显示用的最大值
            Bitmap showBitmap = compressToSize(original, 30);
            //maxSizeKB：上传用的最大值
            Bitmap uploadBitmap = compressToSize(original, maxSizeKB);
            // Both results come from the same original; either one may be original itself when it
            // is already under its limit, so the entries can be the same instance.
            return new Bitmap[]{showBitmap, uploadBitmap};
        } else {
            return new Bitmap[]{null, null};
        }
    }

    /**
     * desc: 将图片按中心切成方形.
     *
     * @param source 要切成方形的原图
     * @return 切出的中心方形区域的新图.
     */
    private static Bitmap cropToSquare(Bitmap source) {
        // Keeps the centre of the longer side. Example: 400 × 300 gives len 300, x offset (400 −
        // 300) >> 1 = 50 and y offset 0.
        if (source == null) {
            return null;
        }

        int height = source.getHeight();
        int width = source.getWidth();
        if (height == width) {
            // A square source is returned as is, not copied.
            return source;
        }

        int len = Math.min(width, height);
        Bitmap dest = Bitmap.createBitmap(source, (width - len) >> 1, (height - len) >> 1, len, len);
        return dest;
    }

    /**
     * desc: 将指定本地路径中的图片以经过缩放的形式转化为Bitmap对象.
     *
     * @param imgPath     指定本地路径中的图片.
     * @param maxPixelNum 最大像素数(长 * 宽)
     * @return 转化出来的Bitmap对象.
     */
    private static Bitmap decodeScaledFile(String imgPath, int maxPixelNum) {
        if (imgPath == null || imgPath.length() == 0) {
            return null;
        }

        // The first decode only reads the bounds into outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        if (width * height <= maxPixelNum) {
            return BitmapFactory.decodeFile(imgPath);
        } else {
            // The sample size is the floor of the square root of the area ratio. Example: 2000 ×
            // 1500 = 3,000,000 against 409,600 gives sqrt(7.32) ≈ 2.7, so inSampleSize is 2.
            options.inSampleSize = Math.round((float) Math.floor(Math.sqrt((float) width * height / maxPixelNum)));
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(imgPath, options);
        }
    }

    /**
     * desc: 从指定的本地路径中加载图片
     * while: 请注意该API的线程安全性
     *
     * @param name 指定的本地路径
     * @return 加载到的图片.
     */
    private static Bitmap decodeFileFast(String name) throws OutOfMemoryError {
        if (name == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(name);
            return BitmapFactory.decodeStream(inputStream, null, null);
        } catch (Exception e) {
            new StringBuilder("loadFileFast error:").append(e);
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
        }
        return null;
    }

    /**
     * desc: 以指定的方案加载图片
     */
    private static Bitmap loadBitmapSafely(final String imgPath) throws OutOfMemoryError {
        return loadBitmapFromFile(imgPath);
    }

    /**
     * desc: 从指定的本地路径中加载图片
     * while: 请注意该API的线程安全性
     *
     * @param imgPath 指定的本地路径
     * @return 加载到的图片.
     */
    public static Bitmap loadBitmapFromFile(final String imgPath) throws OutOfMemoryError {
        if (imgPath == null) {
            return null;
        }
        File f = new File(imgPath);
        if (!f.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream in = null;
        InputStream in2 = null;
        try {
            try {
                in = new FileInputStream(imgPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);

                try {
                    in.close();
                } catch (Exception e) {
                    new StringBuilder("loadFile error:").append(e);
                }

                int width = options.outWidth;
                int height = options.outHeight;
                if (width > 0 && height > 0) {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    int pixels = width * height;
                    // Each doubling of inSampleSize quarters the decoded pixel count. Example:
                    // 3000 × 2000 = 6,000,000 becomes 1,500,000 and then 375,000, so inSampleSize
                    // ends at 4 and the decode is about 750 × 500.
                    while (pixels > MAX_DECODE_PIXELS) {
                        options.inSampleSize <<= 1;
                        pixels = pixels >> 2;
                    }
                    in2 = new FileInputStream(imgPath);
                    bitmap = BitmapFactory.decodeStream(in2, null, options);
                }
            } catch (Exception e) {
                new StringBuilder("loadFile error:").append(e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (in2 != null) {
                try {
                    in2.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * desc: 从ContentProvider中加载图片
     */
    private static Bitmap loadBitmapFromUri(Context ctx, final Uri uri) throws OutOfMemoryError {
        if (uri == null) {
            return null;
        }

        ContentResolver contentResolver = ctx.getContentResolver();
        Bitmap bitmap = null;
        InputStream in = null;
        InputStream in2 = null;
        try {
            try {
                in = contentResolver.openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                try {
                    in.close();
                } catch (IOException ex) {
                }
                int width = options.outWidth;
                int height = options.outHeight;
                if (width > 0 && height > 0) {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    int pixels = width * height;
                    while (pixels > MAX_DECODE_PIXELS) {
                        options.inSampleSize <<= 1;
                        pixels = pixels >> 2;
                    }

                    in2 = contentResolver.openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in2, null, options);
                }
            } catch (Exception e) {
                new StringBuilder("loadUri error:").append(e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (in2 != null) {
                try {
                    in2.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * desc: 旋转图片
     *
     * @param source     旋转源.
     * @param rotateDree 旋转角度.
     * @return 旋转后的图片
     */
    private static Bitmap rotateBitmap(Bitmap source, float rotateDree) {
        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDree);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * desc: 将图片转化为圆形表示.
     *
     * @param src 原图
     * @return 转换生成的圆形图
     */
    private static Bitmap toCircularBitmap(Bitmap src) {
        if (src == null)
            return null;

        // cropToSquare returns src itself when it is already square, and that bitmap is recycled
        // below, so the caller's src is freed in that case.
        Bitmap squareBitmap = cropToSquare(src);
        if (squareBitmap == null)
            return null;

        long tick = System.currentTimeMillis();
        final int w = squareBitmap.getWidth();
        final int roundPx = w / 2;
        Bitmap output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xFFFFFFFF;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, w);
        final Rect rectF = new Rect(0, 0, w, w);
        final RectF rectF2 = new RectF(rectF);
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawARGB(0, 0, 0, 0);
        // A round rect whose corner radius is half the side is a full circle; drawn in opaque
        // white, it marks the area to keep.
        canvas.drawRoundRect(rectF2, roundPx, roundPx, paint);
        // SRC_IN draws the bitmap only where the circle already has pixels, so everything outside
        // the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(squareBitmap, rect, rectF, paint);
        squareBitmap.recycle();

        new StringBuilder("round bitmap cost time:")
                .append(System.currentTimeMillis() - tick)
                .append("ms");
        return output;
    }

    /**
     * desc: 将指定的图片保存到本地的磁盘缓存.
     *
     * @param bmp          要保存的图片.
     * @param fileName     指定的路径.
     * @return true:保存成功; false:保存失败.
     */
    public static boolean saveBitmap(Bitmap bmp, String fileName) {
        if (bmp == null || fileName == null) {
            return false;
        }

        // Refuses to write unless CacheDirManager refreshes successfully and reports at least
        // 10240 available.
        if (!CacheDirManager.refreshAvailableSize() || CacheDirManager.getAvailableSize() < 10240) {
            return false;
        }

        int lastLevelIndex = fileName.lastIndexOf("/");
        // Parent directories are created only when a slash appears after the first character, so a
        // name like "/a.png" skips this step.
        if (lastLevelIndex > 0) {
            String parent = fileName.substring(0, lastLevelIndex);
            File pf = new File(parent);
            pf.mkdirs();
        }

        File f = new File(fileName);
        // An existing file is deleted first; if the delete fails, nothing is written and false is
        // returned.
        if (f.exists()) {
            boolean d = f.delete();
            if (!d) {
                return false;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // PNG is used for images with alpha so transparency survives, JPEG otherwise; the
            // result is whatever compress reports.
            boolean saved = bmp.compress(bmp.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            return saved;
        } catch (Exception e) {
            new StringBuilder("save error:").append(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * desc: 将图片按照某个比例进行缩放
     *
     * @param source 要按比例缩放的原图
     * @param scale  缩放比例
     * @return 缩放后的新图.
     */
    private static Bitmap scaleBitmap(Bitmap source, float scale) {
        // A null source or a non-positive scale yields null instead of a bitmap.
        if (source == null || scale <= 0) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return bitmap;
    }

}
