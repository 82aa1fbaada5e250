/*
 * Static helpers for screen width and dp/px conversion. Each returns 0 when the context or the
 * display data it needs is missing.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ViewTools {

	/**
	 * 获取屏幕的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		if (context == null)
		{
			return 0;
		}
		
		int screenWidth = 0;
		// Any exception from the window service lookup or the display calls returns 0, because
		// screenWidth is not assigned until after the last call that can throw.
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			if (display == null)
			{
				return 0;
			}
			display.getMetrics(outMetrics);
			int realscreenWidth = outMetrics.widthPixels;
			screenWidth = outMetrics.widthPixels;
			return realscreenWidth;
		} catch (Exception e) {

			return screenWidth;
		}
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static float px2dip(Context context, float pxValue) {
		if (context == null) {
			return 0;
		}
		Resources resources = context.getResources();
		if (resources == null)
		{
			return 0;
		}
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		if (displayMetrics == null)
		{
			return 0;
		}
		float scale = displayMetrics.density;
		// The added 0.5 is not truncated away, so 30 px at density 3.0 returns 10.5.
		return (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		if (context == null) {
			return 0;
		}
		Resources resources = context.getResources();
		if (resources == null)
		{
			return 0;
		}
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		if (displayMetrics == null)
		{
			return 0;
		}
		float scale = displayMetrics.density;
		// Rounds half up: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
		return (int) (dipValue * scale + 0.5f);
	}
}
