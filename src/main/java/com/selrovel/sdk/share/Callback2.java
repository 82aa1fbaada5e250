/*
 * Single-method callback that signals completion without passing any result.
 */
package com.selrovel.sdk.share;

public interface Callback2 {
	public void onComplete();
	
}
