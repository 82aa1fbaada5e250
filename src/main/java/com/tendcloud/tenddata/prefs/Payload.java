/*
 * Mutable holder pairing a Bundle of extras with a target and code.
 */
package com.tendcloud.tenddata.prefs;

import android.os.Bundle;

final class Payload {
	Bundle extras = new Bundle();
	Object target = null;
	int code = 0;
}
