/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (its AAR's native decoder
 * does not load on the JVM): a plain ImageView that shows GifDrawables.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    /**
     * Only the Context constructor exists, so unlike the library's GifImageView this view cannot
     * be inflated from a layout XML.
     */
    public GifImageView(Context context) {
        super(context);
    }
}
