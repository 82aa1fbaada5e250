/*
 * Takes the URI string passed by RouterActivity and posts it to ADAnydoorRoute with this activity
 * as context. It logs whether the callback reports success, and finishes right after posting
 * without waiting for the callback.
 */
package com.pingan.anydoor.anydoormain;

import android.app.Activity;
import android.os.Bundle;

import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.route.IModuleCallback;

public class RouterActivity2 extends Activity {

	private static final String logTag = RouterActivity2.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uri = getIntent().getStringExtra("uri");
		Logger.i(logTag, "uri = " + uri);
		ADAnydoorRoute.getInstance().postEvent(uri, this, new IModuleCallback() {

			@Override
			public void callback(boolean flag, String result) {
				if (flag) {
					Logger.i(logTag, "成功:result = " + result);
				} else {
					Logger.i(logTag, "失败:result = " + result);
				}
			}
		});
		finish();
	}

}
