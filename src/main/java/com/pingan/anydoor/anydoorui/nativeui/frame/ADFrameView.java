/*
 * Hosts three overlapping full-size panels (a left screen, a centre plugin screen and a right
 * screen) and switches between them by scrolling each panel's content rather than moving the
 * panels. A horizontal drag is claimed in onInterceptTouchEvent only when it starts on the active
 * screen's touch area. onTouchEvent feeds it to onTouchMove, which routes each step to the scroll
 * helper for currentScreen. On release, settleScreen picks a target from the fling velocity or the
 * panels' half-way positions and hands it to showScreen, which animates all three panels, records
 * the screen in ViewConfig and notifies the FrameScrollListener. The view listens on EventBus only
 * while attached, and it owns a presenter that it wires to the panels at construction and destroys
 * on detach.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.module.configure.AnyDoorToggle;
import com.pingan.anydoor.anydoorui.nativeui.frame.rightscreen.RightScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.ADCenterScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.CenterPluginFoldView;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.RedMsgGapView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.ADLeftScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu.SecondMenuManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;

public class ADFrameView extends ViewGroup {
	/**
	 * Frame-level scroller applied to this view's own scroll in computeScroll; new touches abort
	 * it if it is still running.
	 */
	private Scroller scroller;
	private int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	/**
	 * Last fling speed along x in pixels per second, read from velocityTracker when the followed
	 * pointer lifts and passed to settleScreen.
	 */
	private float velocityX = 0;
    private ADPluginViewPresenter presenter;
	private int touchSlop;
	private float lastMotionX;
	private static final String TAG = "ADFrameView";
	/**
	 * Id of the pointer the drag follows; set on down and reset to -1 once that pointer lifts and
	 * the screen settles.
	 */
	private int activePointerId;
	/**
	 * Becomes true once a move reaches touchSlop; until then moves are measured but not applied.
	 */
	private boolean isDragging;
	/**
	 * Device screen width taken once in initView, used for the centre panel's snap offsets in
	 * showScreen, whereas the other offsets there use getWidth().
	 */
	private int screenWidth;
	/**
	 * Result of isTouchInCurrentScreen for the latest intercepted event; onTouchEvent ignores
	 * gestures while it is false.
	 */
	private boolean intercepting = false;
	
	private ADCenterScreenView centerScreen;
	private ADLeftScreenView leftScreen;
	private RightScreenView rightScreen;
	/**
	 * Screen shown or being settled toward; showScreen changes it and mirrors it into ViewConfig,
	 * and onTouchMove and isTouchInCurrentScreen switch on it.
	 */
	private int currentScreen = ViewConfig.SCREEN.SCREEN_CENTER;
	/**
	 * Cleared by the first onLayout that finds all three panels, so the initial off-screen offsets
	 * and presenter setup run once.
	 */
	private boolean firstLayout = true;
	private FrameScrollListener scrollListener = null;

	public int getCenterScrollX(){
		if(centerScreen != null){
			return centerScreen.getScrollX();
		}
		return 0;
	}
	
	/**
	 * A missing centre panel is reported as INVISIBLE, so callers treat it as hidden.
	 */
	public int getCenterScreenVisibility(){
		if(centerScreen != null) {
			return centerScreen.getVisibility();
		} else {
			return View.INVISIBLE;
		}
	}
	
	public boolean isCenterScrollable(){
		if(centerScreen != null){
			return centerScreen.hasPluginItems();
		}
		return false;
	}
	
	public void setCenterScreenVisible(boolean visible){
		if(centerScreen != null) {
			centerScreen.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public void startCenterAnimation(Animation animation){
		if(centerScreen != null) {
			centerScreen.startAnimation(animation);
		}
	}
	
	/**
	 * 滚动接口
	 */
	public static interface FrameScrollListener{
		/**
		 * 滚动回调
		 * @param scroll
		 */
		public void onScroll(int scroll);
		
		/**
		 * 屏幕选择
		 * @param screen
		 */
		public void onScreenSelected(int screen);
	}
	
	/**
	 * 滑动内容至指定屏幕
	 * @param targetscreen
	 * @param duration
	 * @return
	 */
	public boolean showScreen(int targetscreen, int duration)
	{	
		// Needs the SDK context and all three panels; without them nothing moves, currentScreen
		// stays unchanged and false is returned.
		Context context = PAAnydoorInternal.getInstance().getContext();
		if(context == null)
		{
			return false;
		}
		if(leftScreen == null || centerScreen == null || rightScreen == null){
			return false;
		}
		// True only when the target differs from the current screen; it is passed to the panels
		// and gates the refresh work, so re-showing the same screen only re-snaps positions.
		boolean bActionScreen = false;
		int screenWid = getWidth();
		if(targetscreen != this.currentScreen )
		{
			this.currentScreen = targetscreen;
			ViewConfig.getInstance().setmCurrentScreen(this.currentScreen);
			bActionScreen = true;
		}
		
		switch(targetscreen){
		case ViewConfig.SCREEN.SCREEN_LEFT:
			leftScreen.smoothScrollTo(0, duration);
			// Left screen: the left panel at scroll 0 is fully shown, the centre content is pushed
			// left by the device width less its left gap, and the right panel is sent to -width,
			// off screen.
			centerScreen.snapTo(-screenWidth + centerScreen.getLeftGap4Center(), duration, bActionScreen, false);
			rightScreen.jumpTo(-screenWid);
			
			leftScreen.resetScroll();
			
			TDManager.setTalkingData("主页面", "显示左屏", null);
			centerScreen.setPluginClickListener(false);
			break;
		case ViewConfig.SCREEN.SCREEN_CENTER:
			// Centre: the left panel at +width and the right panel at -width both sit off screen,
			// and the centre content returns to 0.
			leftScreen.smoothScrollTo(screenWid, duration);
			rightScreen.smoothScrollTo(-screenWid, duration, bActionScreen, false);
			centerScreen.snapTo(0, duration, bActionScreen, true);
			// Plugin and toggle data are refreshed and plugin clicks re-enabled only on arrival
			// from another screen.
			if(bActionScreen)
			{
				//update channel toggle info
										
				ADPluginManager.updatePlugins();
				AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).requestAnyDoorToggleInfo();
				
				centerScreen.setPluginClickListener(true);
			}
			
			centerScreen.setCenterHolderBg(true);
			break;
		case ViewConfig.SCREEN.SCREEN_RIGHT:
			leftScreen.smoothScrollTo(screenWid, duration);
			// Right: the centre content moves by the device width while the right panel scrolls to
			// 0, its fully shown position.
			centerScreen.snapTo(screenWidth, duration, bActionScreen, false);
			rightScreen.smoothScrollTo(0, duration, bActionScreen, true);

			centerScreen.setCenterHolderBg(false);
			
			TDManager.setTalkingData("主页面", "显示右屏", null);
			break;
		}
		
		// The listener hears every call that passes the checks above, including re-selection of
		// the current screen.
		if (scrollListener != null) {
			scrollListener.onScreenSelected(targetscreen);
		}
			
		if (bActionScreen) {
			leftScreen.updateArcVisibility();
		}
		return true;
	} 


	/**
	 * EventBus delivers PluginBusEvent posts here on the main thread while the view is attached;
	 * the shade-colour parameter must be an Integer or the cast throws.
	 */
	public void onEventMainThread(PluginBusEvent event) {
		switch (event.getType()) {
		case PluginBusEvent.EVENT_SHADE_COLOR:
			if(centerScreen != null){
				centerScreen.setPluginViewHolderBgcolor((Integer)event.getParam());
			}		
			break;	                
		case PluginBusEvent.EVENT_SNAP_TO_LEFT: 
			showScreen(ViewConfig.SCREEN.SCREEN_LEFT, -1);	                	
			break;        
		// Undisplayed-message updates are accepted but need no action here.
		case PluginBusEvent.EVENT_MSG_CENTER_UNDISPLAYED_MSG_UPDATE:	
			break;
			
		default:
			break;
		}
	}

	
	public ADFrameView(Context context) {
		super(context);
		initView(context);
	}
	
	
	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		return super.onInterceptHoverEvent(event);
	}
	
	@Override
	public void computeScroll() {
		// Each pass moves this frame, not its panels, to the scroller's current point and
		// schedules another pass until the scroller finishes.
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate(); // 强迫ui进程调用onDraw(),
			// onDraw()中如果没有再调一次invalidate()和computeScroll()，则scroller的computeScrollOffset()只会被调用一次，就被finish了.
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//while the right screen has busy content, swallow touch events
		if(rightScreen != null) {
			if(rightScreen.isContentBusy()) {
				// Returning false drops the event before any child or this view's handlers see it;
				// a dropped down also means the rest of that gesture is not delivered here.
				return false;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		//如果二层菜单显示，则此事件关闭二层菜单，不再拦截。
		final SecondMenuManager manager = SecondMenuManager.getInstance();
		if(manager.isShowing()) {
			manager.hide();
			// The closing touch is intercepted so no child acts on it.
			return true;
		}
		
		// Touches outside the active screen's touch area are left to the children, and any frame
		// scroll in progress is stopped.
		intercepting = isTouchInCurrentScreen(ev);
		if (!intercepting) {
			if(scroller != null && !scroller.isFinished()) {
			  scroller.abortAnimation();
			}

			return false;
		} else {
			// Once the touch is ours, ancestors are told not to take the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		final boolean superIntercept = super.onInterceptTouchEvent(ev);

		final int action = ev.getAction();

		boolean result = superIntercept;
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// lastMotionX is shared with onTouchEvent, so the first drag step is measured from
			// this down position.
			lastMotionX = x;
			// With no plugin view, or when this touch stops the plugin row's running scroll, the
			// gesture is taken from the start.
			if (centerScreen != null && centerScreen.abortPluginScroll()) {
				result = true;
			}
			
			if(ev.getPointerCount() > 0) {
				activePointerId = ev.getPointerId(0);
			}
			
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, with touchSlop 16 a move from x 100 to x 120 gives 20 and takes the
			// gesture from the children.
			final int xDiff = (int) Math.abs(x - lastMotionX);
			if (xDiff >= touchSlop) {
				result = true;
			}
			break;
		}
		return result;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only gestures claimed by onInterceptTouchEvent are handled, and none while a banner
		// shows; everything else returns false.
		if(intercepting && !ADBannerManager.getInstance().isBannerShow()) {
			//如果二层菜单显示，则关闭二层菜单。
			final SecondMenuManager manager = SecondMenuManager.getInstance();
			if(manager.isShowing()) {
				manager.hide();
			}

			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}

			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			}

			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN: {

					// Plugin web content is paused for the drag and resumed on up or pointer-up.
					centerScreen.pausePluginView(); //pause plugins webkit.

					lastMotionX = event.getX();
					if(event.getPointerCount() > 0) {
						activePointerId  = event.getPointerId(0);
					}

					isDragging = false;

					if(!scroller.isFinished()) {
						scroller.abortAnimation();
					}

					break;
				}
				case MotionEvent.ACTION_MOVE: {

					Logger.d(TAG, "mActivePointerId = " + activePointerId + "    ev.getPointerCount() = " + event.getPointerCount());
					// The index lookup runs only when the id is below the pointer count; otherwise
					// the move is ignored.
					int activePointerIndex = activePointerId < event.getPointerCount() ? event.findPointerIndex(activePointerId) : -1;

					if(activePointerIndex != -1) {
						final float x = event.getX(activePointerIndex);

						// Positive when the finger moves left, matching View.scrollBy, where
						// positive x moves content left.
						final int deltaX = (int)(lastMotionX - x);
						Logger.d(TAG, "x = " + x + ", mLastMotionX = "
								+ lastMotionX + ", deltaX = " + deltaX);

						if(isDragging) {
							lastMotionX = x;
							onTouchMove(deltaX, 0);
						} else {
							// The first move past the slop is applied in full from the down
							// position: with slop 16, a move from 200 to 180 starts the drag and
							// scrolls by 20.
							final int xDiff = (int) Math.abs(x - lastMotionX);
							if (xDiff >= touchSlop) {
								isDragging = true;
								lastMotionX = x;
								onTouchMove(deltaX, 0);
							}
						}
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					recycleVelocityTracker();
					break;
				}
				// This case has no break, so ACTION_UP runs the pointer-up code below.
				case MotionEvent.ACTION_UP: {

				}
				case MotionEvent.ACTION_POINTER_UP: {
					centerScreen.resumePluginView();
					Logger.d(TAG, "FOR_TEST_HEF ev.getPointerCount() = "
							+ event.getPointerCount());
					if (activePointerId >= 0) {
						int activePointerIndex = activePointerId < event
								.getPointerCount() ? event
								.findPointerIndex(activePointerId) : -1;
						if (activePointerIndex != -1) {
							// Settling happens only when the lifted pointer is the one being
							// followed; another finger lifting does nothing.
							if (event.getPointerId(event.getActionIndex()) == activePointerId) {
								if (velocityTracker != null) {
									// Units of 1000 give pixels per second, capped at the system
									// maximum fling speed.
									velocityTracker.computeCurrentVelocity(1000,
											maxFlingVelocity);
									velocityX = velocityTracker.getXVelocity();
								}

								// Resetting the id makes later pointer-up events of the same
								// gesture skip settling.
								activePointerId = -1;

								settleScreen((int) velocityX);
							}
						}
					}
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					break;
				}
				default: {
					break;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The frame takes the size its parent offers, and each panel is measured against the same
		// full specs with nothing used.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) { 
			View child = getChildAt(i);
			// measureChildWithMargins casts each child's params to MarginLayoutParams; initView
			// gives every panel LinearLayout.LayoutParams, which qualifies.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getWidth();
		int h = getHeight();
		if((leftScreen != null) && (centerScreen != null) && (rightScreen !=null)){
			// All three panels share the frame's full bounds; which one shows depends on their
			// scroll offsets, not on where they are laid out.
			leftScreen.layout(0, 0, w, h);
			centerScreen.layout(0, 0, w, h);
			rightScreen.layout(0, 0, w, h);
			
			if(firstLayout){
				// Both side panels start a full width away in opposite directions, the resting
				// offsets showScreen uses for the centre screen.
				leftScreen.scrollTo(w, 0);
				rightScreen.scrollTo(-w, 0);
				firstLayout = false;
				presenter.updateView();
				// One-shot listener: the first time the right panel scrolls past -width toward
				// view, the presenter shows its sorted plugins and the listener removes itself.
				rightScreen.setOnScrollListener(new RightScreenView.OnScrollListener() {
					@Override
					public void onScrolled(int x){
						if(x > -getWidth()){
							if(presenter != null){
								presenter.showSortedPlugins();
								rightScreen.setOnScrollListener(null);
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Registering here and unregistering on detach limit event delivery to the attached
		// lifetime.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		EventBus.getDefault().unregister(this);
		
		if(presenter != null){
			presenter.destroy();
			presenter = null;
		}
	}

	/**
	 * Returns the tracker to the system pool and clears the field, so the next gesture obtains a
	 * fresh one.
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	/**
	 * Routes one drag step to the scroll helper for currentScreen; x keeps the View.scrollBy sign.
	 */
	private void onTouchMove(int x, int y){
		Logger.d(TAG, "onTouchMove(), x = " + x + ", y = " + y
				+ ", mCurrentScreen = " + currentScreen);
		
		if(centerScreen == null) {
			return;
		}
		
		// On a hardware-accelerated window of one particular device model, the frame switches to a
		// software layer; the check runs on every move.
		if (Build.VERSION.SDK_INT >= 11) {
			if(this.isHardwareAccelerated() && Build.MODEL.equals("M351")){
				this.setLayerType(ADFrameView.LAYER_TYPE_SOFTWARE, null);
				Logger.d(TAG,"关掉硬件加速");
			}
		}

		switch (currentScreen) {
		case ViewConfig.SCREEN.SCREEN_CENTER:
			if(leftScreen == null || rightScreen == null) {
				break;
			}
			
			scrollCenterScreen(x, y);
			
			break;
		case ViewConfig.SCREEN.SCREEN_LEFT:
			scrollLeftScreen(x, y);
			break;
		case ViewConfig.SCREEN.SCREEN_RIGHT:
			scrollRightScreen(x, y);
			break;
		}
	}
	
	private void scrollLeftScreen(int x, int y) {
		// At scroll 0 the left panel is fully shown, so a rightward drag (x negative) there is
		// ignored; otherwise the panel moves.
		if (leftScreen.getScrollX() > 0 || x > 0) {
			leftScreen.scrollBy(x, y);
			// The plugin row follows the panel: with width 1080 and left scroll 800 it moves to
			// 280, and a fully hidden panel gives 0 and no move.
			final int deltaX = getWidth() - leftScreen.getScrollX();

			if (deltaX != 0) {
				centerScreen.scrollPluginTo(deltaX, 0);
			}
		}
	}
	
	private void scrollCenterScreen(int x, int y) {
		// The first matching owner takes the step: a left panel in motion, then a right panel in
		// motion, then a scrolled plugin row, and only at rest does direction decide.
		if (leftScreen.isPartiallyScrolled() || leftScreen.isAtStart()) {

			leftScreen.scrollBy(x, y);

		} else if (rightScreen.isScrolling() || rightScreen.isAtOrigin()) {

			rightScreen.scrollBy(x, y);

		} else if (centerScreen.isPluginScrolled()) {

			centerScreen.scrollPluginBy(x, y);

		} else {
			boolean isSingleLine = presenter.isSingleLine();

			// A leftward finger advances the plugin row in single-line mode and otherwise pulls
			// the right panel in; other drags move the left panel.
			if (x > 0) {
				if (isSingleLine) {

					centerScreen.scrollPluginBy(x, y);

				} else {

					rightScreen.scrollBy(x, y);
				}

			} else {

				leftScreen.scrollBy(x, y);

			}

		}

		// The plugin row is then realigned to whichever side panel is out; for example, width 1080
		// and right scroll -700 gives -380.
		int deltaX = 0;

		if (leftScreen.isPartiallyScrolled() || leftScreen.isAtStart()) {

			deltaX = getWidth() - leftScreen.getScrollX();

		} else if (rightScreen.isScrolling() || rightScreen.isAtOrigin()) {

			deltaX = - rightScreen.getScrollX()-getWidth();
		}
		if (deltaX != 0) {
			centerScreen.scrollPluginTo(deltaX, 0);
		}
	}
	
	private void scrollRightScreen(int x, int y) {
		int deltaX = 0;
		
		// A moving panel keeps moving and scrolled content keeps scrolling; at rest, a rightward
		// drag starts closing the panel, a leftward one scrolls its content, and zero does
		// nothing.
		if (rightScreen.isScrolling()) {
			rightScreen.scrollBy(x, y);
			deltaX = - rightScreen.getScrollX()-getWidth();
			
		} else if (rightScreen.hasContentScrolled()) {
			rightScreen.scrollContentBy(x, y);
			
		} else if (x < 0) {
			rightScreen.scrollBy(x, y);
			deltaX = - rightScreen.getScrollX()-getWidth();
			
		} else if (x > 0) {
			rightScreen.scrollContentBy(x, y);
		}

		if (deltaX != 0) {
			centerScreen.scrollPluginTo(deltaX, 0);
		}
	}

	/**
	 * 弹性计算
	 * 
	 * @param velocity
	 */
	private void settleScreen(int velocity) {
		// Speeds within 1000 px/s either way settle by position: a side panel past half way wins,
		// else the centre.
		boolean isSingleLine = presenter.isSingleLine();

		// Only the value 3, a leftward fling faster than 1000 px/s, changes the outcome below.
		int scrollDirection = 2;

		if (velocity > 1000) {
			scrollDirection = 1;

		} else if (velocity < -1000) {
			scrollDirection = 3;

		} else {
			Logger.d(TAG, "process scorll stop!");
			if (leftScreen.isPastHalf()) {

				showScreen(ViewConfig.SCREEN.SCREEN_LEFT, -1);

				return;

			} else if (rightScreen.isPastHalf()) {

				showScreen(ViewConfig.SCREEN.SCREEN_RIGHT, -1);

				return;

			} else {

				showScreen(ViewConfig.SCREEN.SCREEN_CENTER, -1);

				return;
			}
		}

		// Fast flings first go to a scrolled single-line plugin row or to scrolled right content,
		// with no screen change.
		if (centerScreen.isPluginScrolled() && isSingleLine) {

			centerScreen.snapPlugin(velocity, maxFlingVelocity);

			return;
		} else if (rightScreen.hasContentScrolled()) {

			rightScreen.flingContent(velocity);
			
			return;
		}

		// Starting screen for a fast fling: left if the left panel is out at all, right if the
		// right panel is at its origin, else centre.
		int nextScreen = ViewConfig.SCREEN.SCREEN_CENTER;

		if (leftScreen.isPartiallyScrolled() || leftScreen.isAtStart()) {

			nextScreen = ViewConfig.SCREEN.SCREEN_LEFT;

		} else if (rightScreen.isAtOrigin()) {

			nextScreen = ViewConfig.SCREEN.SCREEN_RIGHT;
		}

		// a fast swipe to the left moves on to the next screen
		if (scrollDirection == 3) {

			// The increment and the range checks below treat the SCREEN constants as ordered
			// numbers; a result above SCREEN_RIGHT shows the right screen and passes the fling to
			// its content.
			++nextScreen;
		}

		Logger.d(TAG, "isSingleLine = " + isSingleLine + ", nextScreen = "
				+ nextScreen);

		if (nextScreen > ViewConfig.SCREEN.SCREEN_RIGHT) {

			showScreen(ViewConfig.SCREEN.SCREEN_RIGHT, -1);
			rightScreen.flingContent(velocity);

		} else if (nextScreen == ViewConfig.SCREEN.SCREEN_RIGHT && isSingleLine) {

			showScreen(ViewConfig.SCREEN.SCREEN_CENTER, -1);
			centerScreen.snapPlugin(velocity, maxFlingVelocity);

		} else if (nextScreen <= ViewConfig.SCREEN.SCREEN_RIGHT
				&& nextScreen > 0) {

			showScreen(nextScreen, -1);
		}
	}
	
	private boolean isTouchInCurrentScreen(MotionEvent ev) {
		if (ev == null) {
			return false;
		}
		
		boolean isInside = false;
		// On the centre screen only touches on the plugin holder count, on the left any touch
		// counts, and the right panel judges its own area.
		switch (currentScreen) {
		case ViewConfig.SCREEN.SCREEN_CENTER:
			isInside = (centerScreen != null) ? centerScreen.isTouchOnHolder(ev.getX(), ev.getY())
					: false;
	     	break;
		case ViewConfig.SCREEN.SCREEN_LEFT:
			isInside = (leftScreen != null) ? true : false;
			break;
		case ViewConfig.SCREEN.SCREEN_RIGHT:
			isInside = (rightScreen != null) ? rightScreen.isTouchInside(ev.getX(), ev.getY())
					: false;
			break;
		}
		
		return isInside;
	}
	private void initView(Context context){
		screenWidth = ViewTools.getScreenWidth(context);

		// Touch constants stay 0 if no ViewConfiguration is returned, so any move would then reach
		// the slop.
		scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		final ViewConfiguration config = ViewConfiguration
				.get(getContext());
		if (config != null) {
			maxFlingVelocity = config.getScaledMaximumFlingVelocity();
			touchSlop = config.getScaledTouchSlop();
		}


		final boolean isPositionTop = ViewConfig.getInstance().isPostionTop();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The add order that follows makes the left panel draw above the right panel and the right
		// above the centre.
		lp.gravity = isPositionTop? Gravity.TOP:Gravity.BOTTOM;
		if(centerScreen == null){
			centerScreen = new ADCenterScreenView(context);
		}
		this.addView(centerScreen, lp);
		
		if(rightScreen == null){
			rightScreen = new RightScreenView(context);
			
		}
		this.addView(rightScreen, lp);
		
		if(leftScreen == null){
			leftScreen = new ADLeftScreenView(context);
		}
		this.addView(leftScreen, lp);

		
		// The presenter takes references to the centre panel, the right panel and this frame, so
		// it is created after them.
		presenter = new ADPluginViewPresenter(getContext());
    	presenter.setRightScreenView(rightScreen);
    	presenter.setCenterScreenView(centerScreen);
    	presenter.setFrameView(this);
    	
    	
    	// Plugin row scroll positions are mirrored to the left panel and forwarded to the frame
    	// listener.
    	centerScreen.setPluginViewOnScrollListener(new CenterPluginFoldView.OnScrollListener() {
			@Override
			public void onScroll(int x) {
				Logger.d(TAG, "CenterPluginview, x = " + x);
				leftScreen.setCenterPluginScrollX(x);
				if(scrollListener != null){
					scrollListener.onScroll(x);
				}
			}
		});
    	leftScreen.setOnScrollListener(new ADLeftScreenView.ScrollListener() {
		});

	 	centerScreen.setPluginHolderGapListener(new RedMsgGapView.OnGapDisplayListener() {
			@Override
			public void onGapReached() {
				// After a one-second delay the state is checked again, so the shake runs only if
				// the centre is still shown, the right panel is fully out and the plugin row is at
				// its start.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (currentScreen == ViewConfig.SCREEN.SCREEN_CENTER
								&& rightScreen.isFullyScrolled()
								&& centerScreen.isPluginAtStart()) {

							centerScreen.shakeHolder();
							centerScreen.setPluginScrollY(0);

							EventBus.getDefault().post(new PluginBusEvent(
									PluginBusEvent.EVENT_RED_SHAKE,
									null));
						}
					}
					}, 1000);
				}
			});
	}
	
	/**
	 * Only one listener is kept; a new one replaces the old, and null removes it.
	 */
	public void setOnScrollListener(FrameScrollListener listener){
		this.scrollListener = listener;
	}
}
