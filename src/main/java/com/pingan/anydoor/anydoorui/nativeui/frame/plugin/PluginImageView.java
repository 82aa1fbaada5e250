/*
 * Both setImgviewHeight and setImageDrawable rerun scaleToHeight, so the scale stays right
 * whichever of the two is called first.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A plugin tile's icon: with ScaleType.MATRIX the image is scaled to the tile's height.
 */
public class PluginImageView extends ImageView {

	private int imgviewHeight;

	public PluginImageView(Context context) {
		super(context);
	}

	public void setImgviewHeight(int height) {
		imgviewHeight = height;
		scaleToHeight();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		scaleToHeight();
	}

	private void scaleToHeight() {
		Drawable drawable = getDrawable();
		// Waits until both a drawable and a positive height are known; a drawable with no
		// intrinsic height is left unscaled.
		if (drawable == null || imgviewHeight <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// For example a drawable 200 px tall in a 100 px tile gives 0.5 on both axes, keeping the
		// aspect ratio.
		float scale = (float) imgviewHeight / drawable.getIntrinsicHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
	}
}
