/*
 * Entry activity for router links. If the incoming intent carries a data URI and the SDK has been
 * initialized, it hands the URI as a string extra to RouterActivity2 in a new task. It then
 * finishes, and in every other case, including errors, it simply finishes.
 */
package com.pingan.anydoor.anydoormain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * 拦截router的scheme
 *
 */
public class RouterActivity extends Activity {

	private static final String logTag = RouterActivity.class
			.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if(getIntent()!=null&&getIntent().getData()!=null){
				if(PAAnydoorInternal.getInstance().getContext()==null){
					finish();
					return;
				}
				Uri uri_data = getIntent().getData();
				Intent intent = new Intent(RouterActivity.this,RouterActivity2.class);
				intent.putExtra("uri", uri_data.toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The activity is started from the application context, which is why
				// FLAG_ACTIVITY_NEW_TASK is set above.
				getApplicationContext().startActivity(intent);
				finish();
			} else {
				finish();
			}
		} catch (Throwable e) {
			finish();
			Logger.i(logTag, "调用出错:"+e.toString());
		}
	}
	
}
