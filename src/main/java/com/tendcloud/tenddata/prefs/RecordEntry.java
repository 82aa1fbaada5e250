/*
 * Mutable record of five strings, a byte array, an extra object, flag and counter.
 */
package com.tendcloud.tenddata.prefs;

final class RecordEntry {
	String name = null;
	String value = null;
	String category = null;
	String path = null;
	String label = null;

	byte[] data = null;

	Object extra = null;

	boolean ready = false;
	int count = 0;
}
