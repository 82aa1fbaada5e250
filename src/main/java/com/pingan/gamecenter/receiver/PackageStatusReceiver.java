package com.pingan.gamecenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pingan.gamecenter.GameBroadcasts;

public class PackageStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Only package-install broadcasts are forwarded; every other action is ignored.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			Intent serviceIntent = new Intent(GameBroadcasts.GAME_INSTALLED_ACTION);
			String packageInfo = intent.getDataString();

			if (packageInfo != null) {
				// Data string has the form "package:<name>"
				String[] packageName = packageInfo.split(":");

				// "package:" splits to one element and "a:b:c" to three; both are dropped, so
				// nothing is broadcast without a name.
				if (packageName.length == 2) {
					serviceIntent.putExtra("STRING_PACKAGE_NAME", packageName[1]);
					context.sendBroadcast(serviceIntent);
				}
			}
		}
	}

}
