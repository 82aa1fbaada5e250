/*
 * Builds and shows AlertDialogs on an Activity. There is a titled confirm/cancel prompt, a
 * one-button message, an untitled list of items, and a two-button prompt that reports to a
 * DialogCallback. Every method returns without showing anything when the activity is finishing.
 * Titled dialogs take the app name from ResourceIds.
 */
package com.pingan.jkframe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.resource.StringId;

public final class DialogUtil
{
	private final static String CONFIRM_TEXT = "确定";
	private final static String CANCEL_TEXT = "取消";

	private DialogUtil()
	{
	}

	private static void showDialog(Activity activity, CharSequence msg,
                                  DialogInterface.OnClickListener okListener)
	{
		// Skipping a finishing activity keeps a dialog window from being attached to an activity
		// that is closing.
		if (activity.isFinishing())
		{
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(ResourceIds.getString(activity, StringId.jkframe_app_name));
		dialog.setMessage(msg);
		// The cancel button has a null listener, so clicking it only dismisses the dialog.
		dialog.setPositiveButton(CONFIRM_TEXT, okListener).setNegativeButton(
				CANCEL_TEXT, null);
		dialog.show();
	}

	private static void showSimpleMessage(Activity activity, CharSequence message)
	{
		showMessageDialog(activity, message, null);
	}

	public static void showMessageDialog(Activity activity,
                                         CharSequence message, DialogInterface.OnClickListener callback)
	{
		if (activity.isFinishing())
		{
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(ResourceIds.getString(activity, StringId.jkframe_app_name));
		dialog.setMessage(message);
		// With a null callback the confirm button just closes the dialog, which is what
		// showSimpleMessage relies on.
		dialog.setPositiveButton(CONFIRM_TEXT, callback);
		dialog.show();
	}

	private static void showListDialog(Activity activity, CharSequence[] items,
                                      DialogInterface.OnClickListener okListener)
	{
		if (activity.isFinishing())
		{
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		// Tapping an item passes its index as the which argument to okListener.
		dialog.setItems(items, okListener);
		dialog.setNegativeButton(CANCEL_TEXT, null);
		dialog.show();
	}

	public static void showTwoButtonDialog(Activity activity,
                                           CharSequence message, CharSequence txt1, CharSequence txt2,
                                           DialogCallback callback)
	{
		if (activity.isFinishing())
		{
			return;
		}
		// Copied into a final local so the anonymous listeners can capture it. It must not be
		// null, because each button calls it directly.
		final DialogCallback c = callback;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(ResourceIds.getString(activity, StringId.jkframe_app_name));
		dialog.setMessage(message);
		dialog.setPositiveButton(txt1, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				c.onConfirm();
			}
		}).setNegativeButton(txt2, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				c.onCancel();
			}
		});

		dialog.show();
	}

	/**
	 * Gets at most one call per dialog, matching which button of showTwoButtonDialog was pressed.
	 */
	public interface DialogCallback
	{
		public void onConfirm();

		public void onCancel();
	}

}
