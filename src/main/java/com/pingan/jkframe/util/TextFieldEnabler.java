/*
 * Keeps a view disabled until every bound text field holds text. Each field gets a watcher that
 * reports only changes between empty and non-empty. The enabler compares the count of filled
 * fields with totalCount.
 */
package com.pingan.jkframe.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public final class TextFieldEnabler
{

	int filledCount;

	public int totalCount;

	View view;

	public TextFieldEnabler(View componentView)
	{
		this.view = componentView;
		componentView.setEnabled(false);
	}

	private TextFieldEnabler bindWatcher(TextView textField)
	{
		textField.addTextChangedListener(new TextChangeWatcher());
		totalCount++;
		return this;
	}

	/**
	 * becameEmpty is true when a field has just become empty, which lowers the filled count.
	 */
	private void updateEnabled(boolean becameEmpty)
	{
		if (becameEmpty)
		{
			filledCount--;
		} else
		{
			filledCount++;
		}

		// With two bound fields, typing into one gives 1 of 2 and keeps the view disabled. Filling
		// the second gives 2 of 2 and enables it, and clearing either disables it again.
		boolean b = (filledCount == totalCount);
		view.setEnabled(b);
	}

	public final class TextChangeWatcher implements TextWatcher
	{
		/**
		 * Starts as true, so a field is assumed empty when it is bound.
		 */
		private boolean wasEmpty = true;

		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			boolean isEmpty = s.length() == 0;
			if (wasEmpty != isEmpty)
			{
				wasEmpty = isEmpty;
				updateEnabled(isEmpty);
			}
		}
	}

}
