/*
 * Turns the system's package-added broadcast into an app broadcast of
 * GameBroadcasts.GAME_INSTALLED_ACTION, which carries the installed package name in the
 * "STRING_PACKAGE_NAME" extra.
 */
package com.pingan.gamecenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pingan.gamecenter.GameBroadcasts;

public class PackageStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Any other action is ignored and sends nothing.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			Intent installedIntent = new Intent(GameBroadcasts.GAME_INSTALLED_ACTION);
			String dataString = intent.getDataString();

			if (dataString != null) {
				// Data string has the form "package:<name>"
				String[] parts = dataString.split(":");

				// "package:com.example.game" splits into exactly two parts, so its name is sent; a
				// name holding another colon gives more parts and sends nothing.
				if (parts.length == 2) {
					installedIntent.putExtra("STRING_PACKAGE_NAME", parts[1]);
					context.sendBroadcast(installedIntent);
				}
			}
		}
	}

}
