/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (its AAR's native decoder
 * does not load on the JVM). Data that does not start with a GIF header throws IOException, as
 * callers expect for "not a GIF"; a GIF shows its first frame, decoded by the platform, without
 * animation.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends BitmapDrawable and is not Animatable, unlike the library's GifDrawable, which extends
 * Drawable directly and offers start, stop, seeking and frame control; here only the bitmap and
 * recycle exist.
 */
public class GifDrawable extends BitmapDrawable {
    public GifDrawable(String filePath) throws IOException {
        super(null, decode(readAll(new FileInputStream(filePath), true)));
    }

    /** Reads the file from its start; the descriptor stays open. */
    public GifDrawable(FileDescriptor fd) throws IOException {
        super(null, decode(readAll(rewound(new FileInputStream(fd)), false)));
    }

    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private static FileInputStream rewound(FileInputStream in) throws IOException {
        in.getChannel().position(0);
        return in;
    }

    private static byte[] readAll(InputStream in, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (close) {
                in.close();
            }
        }
    }

    private static Bitmap decode(byte[] data) throws IOException {
        if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F' || data[3] != '8') {
            throw new IOException("not a GIF");
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("GIF could not be decoded");
        }
        return bitmap;
    }
}
