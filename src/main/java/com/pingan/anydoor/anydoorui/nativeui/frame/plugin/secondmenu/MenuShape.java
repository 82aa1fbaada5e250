/*
 * A plain View that draws nothing of its own, built in code through its context constructor.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import android.content.Context;
import android.view.View;

/**
 * The layer laid over the second menu's rows.
 */
class MenuShape extends View {

	public MenuShape(Context context) {
		super(context);
	}
}
