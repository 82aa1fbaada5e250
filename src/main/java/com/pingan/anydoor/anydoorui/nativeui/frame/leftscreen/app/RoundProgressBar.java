/*
 * Circular download button with two states: state 0 draws a filled circle with a download caption
 * and the app size, and state 1 draws a ring with a clockwise progress arc. A click, when an app
 * is set and nothing is downloading, logs an analytics event. If the app's Android URL contains
 * "http" it switches to state 1 and starts the download; otherwise it shows a toast and hides the
 * button. Showing and hiding use a 300 ms scale-and-fade animation, and hiding ends with a reset
 * to state 0. onMeasure computes the geometry and text widths that onDraw reads.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.AppEvent;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;

public class RoundProgressBar extends View {
	private static final String TAG = "RoundProgressBar";

	private Paint paint;

	private int normalColor;
	private int progressColor;

	private float textSize;
	private float smallTextSize;
	private int textColor;

	private int maxProgress;
	private int progress;

	private float strokeWidth;
	private int drawStyle;

	// 视图宽度
	private int viewWidth;

	// 视图高度
	private int viewHeight;

	// 圆心X轴坐标
	private int centerX;

	// 圆形半径
	private int radius;

	// 绘制圆弧矩形
	private RectF arcRect;

	private boolean animating = false;

	/**
	 * 下载按钮状态 0：点击到进度条；  1：进度条
	 */
	private int state = 0;

	private String sizeText = "2.2m";
	
	private int sizeTextWidth;
	private float bigTextWidth;
	private float smallTextWidth;
	
	private AppInfo appInfo;

	public RoundProgressBar(Context context) {
		super(context);
		initView();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		if(getContext().getResources() == null) return;
		paint = new Paint();
		maxProgress = 100;
		drawStyle = 0;

		// 设置默认属性

		// 正常显示时按钮的颜色
		normalColor = getContext().getResources().getColor(
				R.color.rym_round_progressbar_color);
		// 当前进度显示时的颜色
		progressColor = getContext().getResources().getColor(
				R.color.rym_round_progressbar_progresscolor);
		// 文字颜色
		textColor = getContext().getResources().getColor(
				R.color.rym_round_progressbar_textcolor);
		// 字体大小
		textSize = getContext().getResources().getDimension(
				R.dimen.rym_round_progressbar_textsize);
		
		smallTextSize = getContext().getResources().getDimension(
				R.dimen.rym_round_progressbar_small_textsize);
		// 进度条线宽
		strokeWidth = getContext().getResources().getDimension(
				R.dimen.rym_round_progressbar_width);
		
		// Clicks are ignored while a download runs; setProgress(0) is what moves the button into
		// state 1 before the download manager is asked to start.
		this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(appInfo == null) {
					return ;
				}
				
				// 如果是下载状态，则什么都不做
				if(isDownloading()) {
					return;
				}
				
				
				HashMap<String, String> maps = new HashMap<String, String>(  );
				maps.put( "TgtAppid", appInfo.appId );
				maps.put( "Loc", appInfo.displayIndex );
				TDManager.setTalkingData ( "下载中心", "下载按钮点击", maps );

				final String sourceUrl = appInfo.androidUrl;
				if(!TextUtils.isEmpty(sourceUrl) && sourceUrl.contains("http")){
					setProgress(0);
					AnyDoorDownloadManager.getInstance().startDownload(appInfo);
				}else{	
					Toast.makeText(getContext(), getContext().getResources().getString(R.string.rym_unInvilid_url), Toast.LENGTH_SHORT).show();
					setVisibilityAnimated(View.INVISIBLE, false);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Pressing swaps progressColor to a fixed press color and lifting restores it from
		// resources; the event still reaches the superclass so the click listener fires.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			progressColor = 2013265919;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			progressColor = getContext().getResources().getColor(
					R.color.rym_round_progressbar_progresscolor);
			invalidate();
			break;
		}
		
		return super.onTouchEvent(event);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 计算相关位置
		viewWidth = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		viewHeight = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		centerX = viewWidth / 2;
		// Example: a 100 x 80 view with a 4 px stroke gives centerX 50, radius 36 and arcRect (14,
		// 4, 86, 76), a square inset so the stroke stays inside the view.
		radius = (int) ((viewHeight / 2.0f) - strokeWidth);
		arcRect = new RectF(centerX - radius, strokeWidth, centerX + radius,
				viewHeight - strokeWidth);
		
		paint.setTextSize(textSize);
		bigTextWidth = paint.measureText("下载");
		smallTextWidth = paint.measureText("下");
		
		// Text widths are recalculated only here, so a size text set after measuring is centered
		// with the old width until the next measure pass.
		paint.setTextSize(smallTextSize);
		if (!TextUtils.isEmpty(sizeText)) {
			sizeTextWidth =  (int)paint.measureText(sizeText);
		}
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		// progressbar状态
		if (state == 0) {
			// 正常显示
			paint.setColor(progressColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			canvas.drawCircle(centerX, viewHeight / 2.0f, radius, paint);
			
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Vertical offsets reuse the width of one large character: the caption baseline sits a
			// quarter of it below center, and the size text a full width below.
			canvas.drawText("下载", viewWidth / 2.0f - bigTextWidth / 2.0f, viewHeight / 2.0f + smallTextWidth / 4.0f, paint);
			
			paint.setTextSize(smallTextSize);
			canvas.drawText(sizeText, viewWidth / 2.0f - sizeTextWidth / 2.0f, viewHeight / 2.0f + smallTextWidth , paint);
		}

		if(state == 1){
			// 正在下载
			// 画出圆形描边
			paint.setColor(normalColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			canvas.drawCircle(centerX, viewHeight / 2.0f, radius, paint);

			// 画出当前进度
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(progressColor);
			switch (drawStyle) {
			case 0: {
				paint.setStyle(Paint.Style.STROKE);
				// The arc starts at -90 degrees (the top) and sweeps 360 * progress / maxProgress,
				// e.g. 25 of 100 gives 90 degrees; style 1 draws a filled wedge instead and skips
				// progress 0.
				canvas.drawArc(arcRect, -90, 360.0f * progress / maxProgress,
						false, paint);
				break;
			}
			case 1: {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				if (progress != 0) {
					canvas.drawArc(arcRect, -90, 360.0f * progress / maxProgress,
							true, paint);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	public void setSizeText(String m) {
		if (!TextUtils.isEmpty(m)) {
			this.sizeText = m;
		} else {
			this.sizeText = "";
		}
	}
	
	public boolean isDownloading() {
		return state == 1;
	}

	/**
	 * 设置进度，超过最大值时按最大值显示
	 * 
	 * @param progress int 进度
	 */
	public void setProgress(int progress) {
		// Any call switches the button to the downloading state; values above maxProgress are
		// clamped, and negative ones are logged and then stored as given.
		state = 1;
		if (progress < 0) {
			try {
				throw new IllegalArgumentException("progress\u00a0not\u00a0less\u00a0than\u00a00");
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
		}
		if (progress > maxProgress) {
			progress = maxProgress;
		}

		if (progress <= maxProgress) {
			this.progress = progress;
			invalidate();
		}
	}

	private void resetState(){
		state = 0;
		progressColor = getContext().getResources().getColor(
									R.color.rym_round_progressbar_progresscolor);
		invalidate();
	}

	/**
	 * 设置可见性，可选是否带有动画
	 */
	public void setVisibilityAnimated(int visibility, boolean isanimated) {
		// Without animation, visibility is set at once through the superclass, skipping the pop
		// animation, and the state is reset.
		if (!isanimated) {
			super.setVisibility(visibility);
			resetState();
			return;
		}
		setVisibility(visibility);
	}
	

	/**
	 * 设置圆形进度条是否显示
	 */
	@Override
	public void setVisibility(int visibility) {
		// Showing becomes visible at once and then pops in. Any other value animates out first and
		// sets INVISIBLE only when the animation ends, so GONE also ends as INVISIBLE.
		if (getVisibility() == visibility) {
			return;
		}
		
		if (visibility == View.VISIBLE) {
			super.setVisibility(VISIBLE);
			animatePop(true);
		}else {
			animatePop(false);
		}
	}
	
	private void animatePop(final boolean pop) {

		final ValueAnimator popAnimator;
		if (pop) {
			 popAnimator = ValueAnimator.ofFloat(0.f, 1.0f);
		}else {
			popAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
		}
		
		popAnimator.setDuration(300);
		popAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		popAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (Float) animation.getAnimatedValue();
				Logger.i(TAG, "isPop:" + pop + ",scale:" + scale);
				setScaleX(scale);
				setScaleY(scale);
				setAlpha(scale);
			}
		});

		popAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				if(!pop){
					// Calls the superclass setter directly so the overridden setVisibility does
					// not start another animation.
					RoundProgressBar.super.setVisibility(INVISIBLE);
					resetState();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		popAnimator.start();
	}
	
	public int getTextColor() {
		return this.textColor;
	}

	public void setTextColor(int e) {
		this.textColor = e;
	}
	
	public float getTextSize() {
		return this.textSize;
	}
	
	public void setTextSize(float f) {
		this.textSize = f;
	}

	/**
	 * 显示并动画通知下载中心动画
	 */
	public void showAndNotify(){
		if(appInfo == null) return ;
		
		// Runs only if the button was not yet visible. It posts event 9 with the app id just after
		// the 300 ms pop animation, and event 4 about three seconds later.
		if(getVisibility() != VISIBLE) {
			setVisibility(View.VISIBLE);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new AppEvent(4, appInfo.appId));
				}
			}, 3300);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new AppEvent(9, appInfo.appId));
				}
			}, 350);
		}
	}
	
	/**
	 * app must be non-null, since its size is read at once; an empty size clears the size text.
	 */
	public void setAppInfo(AppInfo app) {
		appInfo = app;
		setSizeText(app.appSize);
	}
}
