/*
 * Small grid tile, the counterpart of the big tile: inflates the small uninstalled-item layout and
 * fills the same inherited view fields from it. It reports isLargeLayout as false.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;

public class SmallAppItemView extends AppItemView {

	public SmallAppItemView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		View view = View.inflate(getContext(),
				R.layout.rym_left_view_uninstalled_small_item, null);

		if (null == view) {
			return;
		}

		addView(view,
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		overlayView = (ImageView) view
				.findViewById(R.id.anydoor_smallitem_mask_imgview);
		backgroundView = (ImageView) view
				.findViewById(R.id.anydoor_bigitem_back_imgview);
		nameView = (TextView) view
				.findViewById(R.id.anydoor_smallitem_appbigname_tv);
		RelativeLayout downloadlayout = (RelativeLayout) view
				.findViewById(R.id.anydoor_smallitem_download_ll);
		iconView = (ImageView) downloadlayout.findViewById(R.id.anydoor_smallitem_icon);
		// As in the big tile, the progress bar is searched from this view, which already holds the
		// inflated layout, while the icon is searched inside the download container.
		progressBar = (RoundProgressBar) findViewById(R.id.smallitem_progressBar);
		descriptionView = (TextView) view
				.findViewById(R.id.anydoor_smallitem_appdetailtv);
	}

	@Override
	public boolean isLargeLayout() {
		return false;
	}
}
