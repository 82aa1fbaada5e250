/*
 * Produces blurred bitmaps for the popup menu background and converts between Drawable and Bitmap.
 * blur copies the pixels into an int array and runs five rounds of a horizontal box pass. Each
 * pass writes its output transposed, so a second call with width and height swapped blurs the
 * other axis and restores the layout. One pair of gaussianPass calls then applies a three-tap
 * smoothing. SecondMenuManager.buildBackground calls toBitmap, crops the result, calls blur and
 * then toDrawable.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

class BitmapHelper {
    /**
     * Limits value to [min, max]; blurPass uses it so the first window stays inside the row when
     * the radius reaches past either end.
     */
    private static int clamp(final int value, final int min, final int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Running-sum box blur along each row of a width x height array. The channel sums over the
     * window [x-r, x+r] are updated by adding the pixel entering on the right and subtracting the
     * one leaving on the left, so each output pixel costs the same small work whatever the radius.
     * Output goes to dst transposed, so dst holds a height x width array.
     */
    private static void blurPass(final int[] src, final int[] dst, final int width, final int height, final float blurDensity) {
        final int lastPixel = width - 1;
        final int blurDistance = (int) blurDensity;
        final int blurWidth = 2 * blurDistance + 1;
        // Lookup table that replaces division: a channel sum s over blurWidth pixels maps to s /
        // blurWidth. The window always holds blurWidth terms of at most 255 each, so 256*blurWidth
        // entries cover every sum; radius 5 gives blurWidth 11 and 2816 entries.
        final int[] dv = new int[256 * blurWidth];
        for (int i = 0; i < 256 * blurWidth; ++i) {
            dv[i] = i / blurWidth;
        }
        int yi = 0;
        for (int y = 0; y < height; ++y) {
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            // Primes the window for x = 0; indices left of 0 clamp to the first pixel, so with
            // radius 5 that pixel counts 6 times.
            for (int i = -blurDistance; i <= blurDistance; ++i) {
                final int p = src[yi + clamp(i, 0, lastPixel)];
                a += p >> 24 & 0xFF;
                r += p >> 16 & 0xFF;
                g += p >> 8 & 0xFF;
                b += p & 0xFF;
            }
            int index = y;
            for (int x = 0; x < width; ++x) {
                // Writes the average for x first, then slides the window one step right; i1 and i2
                // are clamped so the edge pixels repeat past both row ends.
                dst[index] = (dv[a] << 24 | dv[r] << 16 | dv[g] << 8 | dv[b]);
                int i1 = x + blurDistance + 1;
                if (i1 > lastPixel) {
                    i1 = lastPixel;
                }
                int i2 = x - blurDistance;
                if (i2 < 0) {
                    i2 = 0;
                }
                final int p2 = src[yi + i1];
                final int p3 = src[yi + i2];
                a += (p2 >> 24 & 0xFF) - (p3 >> 24 & 0xFF);
                // The masked values are subtracted before the shift, which gives the same value as
                // shifting first because the masked-off low bits are zero.
                r += ((p2 & 0xFF0000) - (p3 & 0xFF0000) >> 16);
                g += ((p2 & 0xFF00) - (p3 & 0xFF00) >> 8);
                b += ((p2 & 0xFF) - (p3 & 0xFF));
                // Stepping by height stores the row as a column of dst, which is what lets the
                // swapped second call work on the other axis.
                index += height;
            }
            yi += width;
        }
    }

    /**
     * Three-tap smoothing along rows, also written transposed: an interior pixel becomes (center +
     * f*(left + right)) / (1 + 2f), where f is the fractional part of blurDensity. With
     * blurDensity 5.0, f is 0 and scale is 1, so interior pixels are copied unchanged.
     */
    private static void gaussianPass(final int[] src, final int[] dst, final int width, final int height, final float blurDensity) {
        final int r_f = (int) blurDensity;
        final float fraction = blurDensity - r_f;
        final float scale = 1.0f / (1.0f + 2.0f * fraction);
        int yi = 0;
        for (int y = 0; y < height; ++y) {
            dst[y] = src[0];
            int index = y + height;
            for (int x = 1; x < width - 1; ++x) {
                final int mid = yi + x;
                final int left = src[mid - 1];
                final int center = src[mid];
                final int right = src[mid + 1];
                final int a = (int) (scale * ((center >> 24 & 0xFF) + (int) (fraction * ((left >> 24 & 0xFF) + (right >> 24 & 0xFF)))));
                final int r = (int) (scale * ((center >> 16 & 0xFF) + (int) (fraction * ((left >> 16 & 0xFF) + (right >> 16 & 0xFF)))));
                final int g = (int) (scale * ((center >> 8 & 0xFF) + (int) (fraction * ((left >> 8 & 0xFF) + (right >> 8 & 0xFF)))));
                final int b = (int) (scale * ((center & 0xFF) + (int) (fraction * ((left & 0xFF) + (right & 0xFF)))));
                dst[index] = (a << 24 | r << 16 | g << 8 | b);
                index += height;
            }
            dst[index] = src[width - 1];
            yi += width;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the input's size. It returns null for null input or when
     * allocation throws OutOfMemoryError. src and dst swap roles within each pair of passes, so
     * after every pair the result is back in src in row order, which is what setPixels reads.
     */
    public static Bitmap blur(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        final int blurRadius = 5;
        final int blurNTimes = 5;
        final int srcWidth = bitmap.getWidth();
        final int srcHeight = bitmap.getHeight();
        final int srcLength = srcWidth * srcHeight;
        final int[] src = new int[srcLength];
        final int[] dst = new int[srcLength];
        final float blurDensity = blurRadius;
        final Bitmap bitmapBlurred;
        try {
            // Allocated before any pass runs, so a failed allocation returns null without doing
            // the blur work.
            bitmapBlurred = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        bitmap.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        // Five rounds of horizontal-then-vertical box blur with radius 5; repeated box blurs
        // approximate a Gaussian blur.
        for (int i = 0; i < blurNTimes; ++i) {
            blurPass(src, dst, srcWidth, srcHeight, blurDensity);
            blurPass(dst, src, srcHeight, srcWidth, blurDensity);
        }
        gaussianPass(src, dst, srcWidth, srcHeight, blurDensity);
        gaussianPass(dst, src, srcHeight, srcWidth, blurDensity);
        bitmapBlurred.setPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        return bitmapBlurred;
    }

    /**
     * Wraps the bitmap with the BitmapDrawable constructor that takes no Resources; null in gives
     * null out.
     */
    public static Drawable toDrawable(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * Null gives a 200x200 gray ARGB_4444 placeholder. A BitmapDrawable returns its own bitmap and
     * is not cropped. Any other drawable is drawn into a bitmap of its intrinsic size, using 200
     * for an unknown side, and is then cropped.
     */
    public static Bitmap toBitmap(final Drawable drawable) {
        if (drawable == null) {
            // the color array must cover every pixel of the bitmap
            int[] colors = new int[200 * 200];
            Arrays.fill(colors, Color.GRAY);
            return Bitmap.createBitmap(colors, 200, 200, Bitmap.Config.ARGB_4444);
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        if (width <= 0) {
            width = 200;
        }
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 200;
        }
        Bitmap bitmapTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (bitmapTemp != null) {
            final Canvas canvas = new Canvas(bitmapTemp);
            // Bounds are set only when both intrinsic sizes are known; otherwise draw uses the
            // bounds the drawable already has.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            }
            drawable.draw(canvas);
            // Drops 50 px from the left and top edges; 200x200 becomes 150x150. The crop is
            // skipped unless both sides exceed 50, since createBitmap would throw.
            if (width > 50 && height > 50) {
                bitmapTemp = Bitmap.createBitmap(bitmapTemp, 50, 50, width - 50, height - 50);
            }
            return bitmapTemp;
        }
        return null;
    }
}
