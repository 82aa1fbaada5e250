/*
 * Big grid tile: inflates the large uninstalled-item layout and fills the inherited mask,
 * background, name, description, progress bar and icon fields from it. It reports isLargeLayout as
 * true.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;

public class BigAppItemView extends AppItemView {

	public BigAppItemView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		View view = View.inflate(getContext(),
				R.layout.rym_left_view_uninstalled_big_item, null);
		if (null == view) {
			return;
		}

		addView(view,
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		overlayView = (ImageView) view
				.findViewById(R.id.anydoor_bigitem_mask_imgview);
		backgroundView = (ImageView) view
				.findViewById(R.id.anydoor_bigitem_back_imgview);
		nameView = (TextView) view
				.findViewById(R.id.anydoor_bigitem_appname_tv);
		descriptionView = (TextView) view
				.findViewById(R.id.anydoor_bigitem_appdetailtv);
		RelativeLayout downloadLayout = (RelativeLayout) view
				.findViewById(R.id.anydoor_bigitem_download_ll);
		// The progress bar is searched from this view after the inflated layout has been added, so
		// the search covers it; the icon is searched inside the download container.
		progressBar = (RoundProgressBar) findViewById(R.id.bigitem_progressBar);
		iconView = (ImageView) downloadLayout.findViewById(R.id.anydoor_bigitem_icon);
	}

	@Override
	public boolean isLargeLayout() {
		return true;
	}
}
