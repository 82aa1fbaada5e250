/*
 * Converts dp and sp to pixels using display metrics cached by initDisplayMetrics. It also reads
 * trimmed text from TextViews and offers shared layout parameter objects. initDisplayMetrics must
 * run before dpToPx or spToPx, because both read the static metrics field.
 */
package com.pingan.jkframe.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class DisplayUtil
{

	/**
	 * 像素密度
	 */
	private static DisplayMetrics metrics;

	/**
	 * These are single shared instances, so changing a field on one affects every view that uses
	 * it.
	 */
	public static final ViewGroup.LayoutParams MATCH_PARENT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	public static final ViewGroup.LayoutParams WRAP_CONTENT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public static final ViewGroup.LayoutParams MATCH_WIDTH_WRAP_HEIGHT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	private static ColorStateList loadColorStateList(Context ctx, int resId)
	{
		try
		{
			XmlResourceParser parser = ctx.getResources().getXml(resId);
			// Any failure while parsing the XML resource yields null instead of an exception.
			return ColorStateList.createFromXml(ctx.getResources(), parser);
		} catch (Exception e)
		{
			return null;
		}
	}

	public static DisplayMetrics getDisplayMetrics()
	{
		return metrics;
	}

	public static <T extends TextView> String getTrimmedText(T t1)
	{
		return t1.getText().toString().trim();
	}

	public static void initDisplayMetrics(Context ctx)
	{
		metrics = ctx.getResources().getDisplayMetrics();
	}

	public static <T extends TextView> boolean isTextEmpty(T t1)
	{
		String var1 = getTrimmedText(t1);

		// Text made only of whitespace counts as empty, because it is trimmed first.
		return var1.length() == 0;
	}

	public static <T extends TextView> boolean isTextEqual(T t1, T t2)
	{
		return getTrimmedText(t1).equals(getTrimmedText(t2));
	}

	public static int dpToPx(float dp)
	{
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dp is 4.5 px
		// and becomes 5.
		return (int) (px + 0.5);
	}

	private static int spToPx(float sp)
	{
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				metrics);
		return (int) (px + 0.5);
	}

	/**
	 * 获取状态栏高度
	 * @param context上下文对象
	 * @return 状态栏高度
	 */
	@SuppressWarnings("unused")
	private static int getStatusBarHeight(Context context) {
		int result = 0;
		try{
			result = 0;
	        Class<?> c = null;

			// Reads the status-bar height resource id by reflection on the platform's internal
			// dimen class. Any failure is printed and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(x);

		}catch(Exception e){
			e.printStackTrace();
		}


        return result;

	}

	private DisplayUtil()
	{
	}
}
