/*
 * Builds a popup menu for a web page with two one-row icon grids: share channels loaded from
 * PAAnydoorShare, and page operations (refresh, copy link and, when allowed, personal center). The
 * constructor inflates the layout, loads both item lists and wires the clicks. A share tap hands
 * the normalized channel label and the current shareEntity to the host share listener. An
 * operation tap calls ActionListener or copies the link. Every handled tap ends in dismiss.
 * Callers set the page URL, share entity and listener before showing, because the clicks and the
 * domain text read them; showAnimated and dismiss pair up to slide the grid in and out.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePopupWindow extends BasePopupWindow {
	private View shareGridLayout;

	private GridView shareGrid;
	private GridView operationGrid;

	private TextView titleView;
	private TextView domainView;

	private Button cancelButton;

	private List<ShareItem> shareResItems;
	private List<ShareItem> operationItems;

	private ActionListener actionListener;

	private Activity activity;

	private String pageUrl;

	/**
	 * Static, so every popup shares it; it picks the analytics category for share taps and turns
	 * off the analytics for operation taps when true.
	 */
	public static boolean fromPage = false;

	/**
	 * Duration in milliseconds used for both the slide and the fade in createAnimationSet.
	 */
	private final int animDuration = 300;
	/**
	 * Once set, showShareLayout stops rebuilding the share grid adapter on each call.
	 */
	private boolean shareGridLoaded = false;
	/**
	 * Set by showAnimated; tells dismiss whether to run the exit animation first or close straight
	 * away.
	 */
	private boolean shownWithAnimation = false;
	private boolean personalCenterEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * Direction of the exit slide: with TOP the grid moves up by its own height, with BOTTOM it
	 * moves down; only showAnimated changes it, and only to BOTTOM.
	 */
	private int gravity = Gravity.TOP;

	public interface ActionListener {
		public void onRefresh();

		public void onPersonalCenter();
	}

	public SharePopupWindow(Context context) {
		super(View.inflate(context, R.layout.rym_share_popwindow, null));

		// If inflation yields no view, the rest is skipped and every view field stays null.
		if (contentView == null) {
			return;
		}

		// Must be assigned before loadShareItems runs, because that method reads drawables through
		// this activity.
		activity = (Activity) context;

		shareGrid = (GridView) findView(R.id.rym_web_share_gridview);
		operationGrid = (GridView) findView(R.id.rym_web_operation_gridview);

		titleView = (TextView) findView(R.id.rym_share_title);
		domainView = (TextView) findView(R.id.rym_share_web_domain);

		cancelButton = (Button) findView(R.id.btn_cancel_share);

		shareGridLayout = findView(R.id.rym_share_gridview_layout);
		// Tapping the dimmed area around the menu closes it.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		loadShareItems();
		initOperationGrid();

		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Taps are ignored until an ActionListener has been set and the activity is known.
				if (v.getResources() == null || actionListener == null
						|| activity == null) {
					return;
				}

				// The channel is identified by the label text of the tapped cell, read from its
				// TextView with id text.
				String des = null;
				if (v instanceof LinearLayout) {
					des = ((TextView) v.findViewById(R.id.text)).getText()
							.toString().trim();
					Logger.d("PASharePopupWindow", "des:" + des);
				}

				if (des == null) {
					return;
				}

				// Labels are reduced to a fixed channel name. QQ空间 is tested before QQ because a
				// label containing QQ空间 also contains QQ and would otherwise map to QQ. A label
				// that matches none of these is passed on unchanged.
				if (des.contains("微信")) {
					des = "微信";
				} else if (des.contains("朋友圈")) {
					des = "朋友圈";
				} else if (des.contains("微博")) {
					des = "微博";
				} else if (des.contains("QQ空间")) {
					des = "QQ空间";
				} else if (des.contains("QQ")) {
					des = "QQ";
				}

				// The share and its analytics event run only when the host app registered a share
				// listener; the popup closes either way.
				if (PAAnydoorShare.getInstance().getShareByHostListener() != null) {
					PAAnydoorShare.getInstance().getShareByHostListener()
							.shareData(des, shareEntity);

					Map<String, String> map = new HashMap<String, String>();
					map.put("PageURL", pageUrl);
					if (fromPage) {
						TDManager.setTalkingData("页面调用分享", des, map);
					} else {
						TDManager.setTalkingData("新导航", des, map);
					}
				}

				dismiss();
			}
		});

		operationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (v.getResources() == null || actionListener == null) {
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("PageURL", pageUrl);

				// Positions follow the order in which loadShareItems adds items: 0 is refresh, 1
				// is copy link and 2 is personal center, which exists only when that item was
				// added.
				if (position == 0) {
					actionListener.onRefresh();
					if (!fromPage) {
						TDManager.setTalkingData("新导航", "刷新", map);
					}

				} else if (position == 1) {
					copyLink();
					if (!fromPage) {
						TDManager.setTalkingData("新导航", "复制链接", map);
					}

				} else if (position == 2) {
					actionListener.onPersonalCenter();
					if (!fromPage) {
						TDManager.setTalkingData("新导航", "个人中心", map);
					}

				}

				dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Also rewrites the domain line from the current shareEntity, so setShareEntity has to be
	 * called first.
	 */
	public void setTitle(String title, RelativeLayout.LayoutParams param, int gravity) {

		titleView.setText(title);
		titleView.setLayoutParams(param);
		titleView.setGravity(gravity);

		updateDomainText();
	}

	/**
	 * Shows the share row only when it is requested, share items exist and sharing is enabled; the
	 * grid is built on the first such call only.
	 */
	public void showShareLayout(boolean visiable) {
		if (visiable && shareResItems != null && shareResItems.size() > 0
				&& shareEnabled) {
			findView(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);

			if (!shareGridLoaded) {
				shareGridLoaded = true;
				setupGrid(shareGrid, shareResItems, 1);
			}

		} else {
			findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds both item lists so the personal center entry is added or dropped, then rebinds the
	 * operation grid; the share grid keeps its current adapter.
	 */
	public void setPersonalCenterEnabled(boolean enabled) {
		this.personalCenterEnabled = enabled;

		loadShareItems();
		setupGrid(operationGrid, operationItems, 2);
	}

	public void clearBackMenuIcon() {
		((ImageView) findView(R.id.rym_back_menu)).setImageDrawable(null);
	}

	public void setShareEnabled(boolean enabled) {

		this.shareEnabled = enabled;
		if (enabled) {
			findView(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.rym_web_share_layout).setVisibility(View.GONE);

		}

	}

	public void setPageUrl(String url) {

		this.pageUrl = url;
	}

	/**
	 * Never makes the row visible itself; it rebinds the share grid and then clears
	 * shareGridLoaded, so the next showShareLayout builds the grid again.
	 */
	public void refreshShareLayout(boolean visiable) {
		if (visiable && shareResItems != null && shareResItems.size() != 0
				&& shareEnabled) {
			if (!shareGridLoaded) {
				shareGridLoaded = true;
				setupGrid(shareGrid, shareResItems, 1);
			}
			shareGridLoaded = false;

		} else {
			findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
		}
	}

	private void initOperationGrid() {
		setupGrid(operationGrid, operationItems, 2);
	}

	/**
	 * Re-reads the share channels on each call and creates a fresh operation list; the order used
	 * here is the position mapping in the operation click handler.
	 */
	private void loadShareItems() {
		shareResItems = PAAnydoorShare.getInstance().getShareResData();

		operationItems = new ArrayList<ShareItem>();
		operationItems.add(new ShareItem("刷新页面", activity.getResources()
				.getDrawable(R.drawable.rym_share_refresh_selector)));

		operationItems.add(new ShareItem("复制链接", activity.getResources()
				.getDrawable(R.drawable.rym_share_copy_selector)));

		// The personal center entry needs both the plugin manager's flag and
		// personalCenterEnabled.
		if (ADPluginManager.isPersonalShow() && personalCenterEnabled) {
			operationItems.add(new ShareItem("个人中心", activity.getResources()
					.getDrawable(R.drawable.rym_share_my_selector)));
		}
	}

	/**
	 * Sizes the grid to fit exactly one row with no stretching; imageStyle goes to
	 * ShareMenuAdapter, with 1 for share items and 2 for operations.
	 */
	private void setupGrid(GridView gridView, List<ShareItem> items,
			int imageStyle) {
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		int imageWidth = (int) gridView.getResources().getDimension(
				R.dimen.rym_share_img_width);

		int columns = items.size();
		int horizontalSpacing = (int) gridView.getResources().getDimension(
				R.dimen.comm_padding_size_3);
		// The width is each column plus one spacing per column plus two extra spacings. For
		// example, 3 items with 48px images and 10px spacing give 144 + 30 + 20 = 194px.
		int gridViewWidth = columns * imageWidth + horizontalSpacing * columns
				+ 2 * horizontalSpacing;

		// The cast requires the grid's parent to be a LinearLayout.
		LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) gridView
				.getLayoutParams();
		gridParams.width = gridViewWidth;

		gridView.setLayoutParams(gridParams);
		gridView.setColumnWidth(imageWidth);
		gridView.setHorizontalSpacing(horizontalSpacing);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(columns);

		ShareMenuAdapter adapter = new ShareMenuAdapter(activity, items, imageStyle);
		gridView.setAdapter(adapter);
	}

	private void copyLink() {
		Resources res = activity.getResources();

		if (res == null) {
			return;
		}

		// Which toast appears depends on whether the share entity holds a non-empty URL; the text
		// placed on the clipboard is pageUrl.
		if (!isShareUrlEmpty()) {
			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			Logger.i("PASharePopupWindow", "API version = " + Build.VERSION.SDK_INT);
			clipboard.setText(pageUrl);
			Toast.makeText(activity,
					res.getString(R.string.share_copy_success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity,
					res.getString(R.string.share_copy_no_url),
					Toast.LENGTH_SHORT).show();
			Logger.e("PASharePopupWindow", "There is no data to share!");
		}
	}

	/**
	 * True for a null entity, a null URL or an empty URL.
	 */
	private boolean isShareUrlEmpty() {
		return shareEntity == null || shareEntity.mUrl == null
				|| shareEntity.mUrl.equals("");
	}

	private ShareEntity shareEntity;

	public void setShareEntity(ShareEntity entity) {
		this.shareEntity = entity;

		// Clamps the message type into 1..4: zero, negatives and anything above 4 become 4, so 7
		// becomes 4 and 3 stays 3.
		if (this.shareEntity.mMsgType > 4 || this.shareEntity.mMsgType <= 0) {
			this.shareEntity.mMsgType = 4;
		}
	}

	public void setTitleBarColor(int color) {
		findView(R.id.rym_share_title_container).setBackgroundColor(color);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	private void updateDomainText() {
		domainView.setText("网页由 " + getHost() + " 提供");
	}

	/**
	 * Returns the authority of the share entity's URL (host plus any port and user info), or an
	 * empty string when the URL does not parse.
	 */
	private String getHost() {
		try {
			URL url = new URL(shareEntity.mUrl);
			return url.getAuthority();
		} catch (MalformedURLException e) {
			Logger.e("PASharePopupWindow", e.toString());
			return "";
		}
	}

	/**
	 * Anchors the content to the bottom and hides the title bar before showing. It then measures
	 * the grid with unspecified specs, so its height is known before layout, and slides it up from
	 * that offset while fading it in.
	 */
	public void showAnimated(View view) {
		shownWithAnimation = true;

		RelativeLayout layout = (RelativeLayout) contentView;
		layout.setGravity(Gravity.BOTTOM);

		contentView.findViewById(R.id.rym_share_title_container).setVisibility(
				View.GONE);

		this.gravity = Gravity.BOTTOM;
		showAtLocation(view, Gravity.BOTTOM, 0, 0);

		shareGridLayout.measure(0, 0);
		AnimationSet animationSet = createAnimationSet(
				shareGridLayout.getMeasuredHeight(), 0, 0, 1f);
		shareGridLayout.startAnimation(animationSet);
	}

	/**
	 * Closes in two passes. While animated, the first call clears the flag, drops the share entity
	 * and starts the slide-out. When the animation ends, its listener calls dismiss again, which
	 * now takes the plain path.
	 */
	@Override
	public void dismiss() {
		if (!shownWithAnimation) {
			super.dismiss();
			return;
		}

		shownWithAnimation = false;

		shareGridLayout.measure(0, 0);
		int height = gravity == Gravity.TOP ? -shareGridLayout
				.getMeasuredHeight() : shareGridLayout.getMeasuredHeight();
		AnimationSet animationSet = createAnimationSet(0, height, 1f, 0);
		shareGridLayout.startAnimation(animationSet);
		animationSet.setAnimationListener(animationEndListener);
		shareEntity = null;
	}

	private AnimationSet createAnimationSet(float fromY, float toY,
			float fromAlpha, float toAlpha) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				fromY, toY);
		translateAnimation.setDuration(animDuration);
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(animDuration);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		// Fill-after keeps the grid at its final position and alpha, so it does not jump back
		// before the window closes.
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		return animationSet;
	}

	private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// Posting defers the second dismiss until the animation callback has returned; isShowing
		// skips it if the window has already closed.
		public void onAnimationEnd(Animation animation) {
			new Handler().post(new Runnable() {
				public void run() {
					if (isShowing()) {
						dismiss();
					}
				}
			});
		}
	};
}
