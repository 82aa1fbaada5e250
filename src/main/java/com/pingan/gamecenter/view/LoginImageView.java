/*
 * Shows a captcha image for a chosen login service type, with a spinner overlaid while it loads.
 * requestImage records the type, shows the spinner, looks the service up through
 * LoginServiceManager and registers this view as the listener. The service answers through
 * onValidateImage or onValidateFailed. A reply is accepted only if its type still equals the
 * latest requested type, so an earlier reply for a type the user has since switched away from is
 * dropped. The getters expose the id, timestamp and cookies of the last accepted image; they stay
 * null or 0 until one arrives.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginServiceManager;
import com.pingan.jkframe.util.DisplayUtil;

/**
 * 登录验证码显示组件，可以从各个登陆服务获取验证码。
 */
@SuppressLint("ViewConstructor")
public final class LoginImageView extends FrameLayout implements
		LoginService.ValidateImageListener {

	private ImageView imageView;
	private ProgressBar progressBar;
	private long timestamp;
	/**
	 * Set only together with imageId and timestamp, from the same accepted reply, so the three
	 * always describe the same image.
	 */
	private String validateImageCookies;
	private LoginService.Type loginType;
	private String imageId;

	public LoginImageView(Context context) {
		super(context);

		imageView = new ImageView(context);
		// Tapping the image fetches a fresh one for the current type; before the first
		// requestImage call the tap does nothing.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginType != null) {
					requestImage(loginType);
				}
			}
		});

		this.addView(imageView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout progressBackgroundLayout = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added after imageView, so the spinner row is drawn on top of the image.
		this.addView(progressBackgroundLayout);
		progressBackgroundLayout.setGravity(Gravity.CENTER);

		progressBar = new ProgressBar(context);

		int size = DisplayUtil.dpToPx(20f);
		LayoutParams progressParams = new LayoutParams(size, size);
		progressBackgroundLayout
				.addView(progressBar, progressParams);
	}

	/**
	 * 返回当前显示的验证码图片的Id
	 * 
	 * @return 验证码Id
	 */
	public String getImageId() {
		return imageId;
	}

	/**
	 * 返回显示验证码的时间戳
	 * 
	 * @return 时间戳
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * 返回此验证码图片的服务器校验Cookies
	 * 
	 * @return 服务器Cookies
	 */
	public String getValidateImageCookies() {
		return validateImageCookies;
	}

	@Override
	public void onValidateFailed() {
		// Any previously accepted image and its id, timestamp and cookies are left in place; only
		// the spinner and background change.
		progressBar.setVisibility(View.INVISIBLE);
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	public void onValidateImage(LoginService.Type type, Bitmap bitmap,
			long timestamp, String cookies, String imageId) {
		// Runs before the type check, so even a discarded reply clears the grey failure
		// background.
		setBackgroundColor(Color.TRANSPARENT);
		// 如果验证码的返回结果的登录服务类型跟即将显示的正好一致，则更新，否则，不更新
		if (loginType == type) {
			imageView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.INVISIBLE);
			this.timestamp = timestamp;
			this.validateImageCookies = cookies;
			this.imageId = imageId;
		}
	}

	/**
	 * 获取某个类型的登陆服务的验证码图片
	 * 
	 * @param type
	 *            登录服务类型
	 */
	public void requestImage(LoginService.Type type) {
		// Must be assigned before the request goes out, because onValidateImage compares the
		// reply's type against this field.
		loginType = type;
		progressBar.setVisibility(View.VISIBLE);
		LoginService loginService = LoginServiceManager.INSTANCE
				.getLoginServcie(type);
		loginService.requestValidateImage(this);
	}
}
