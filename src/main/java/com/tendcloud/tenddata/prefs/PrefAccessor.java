/*
 * Static getters and setters that keep session, timing, key and activity values in two preference
 * stores, TDRYMpref_longtime and TDRYMpref_shorttime, through PrefUtil and the context in
 * AppContextHolder. Most accessors first check that context and, when it is null, skip the write
 * or return a fixed default (null, empty string, 0 or "-1"). The network accessors ask
 * DeviceInfoProvider and turn any failure into -1 or "unknown".
 */
package com.tendcloud.tenddata.prefs;

class PrefAccessor {

	/**
	 * Null is both the no-context result and the default handed to PrefUtil, so callers cannot
	 * tell the two cases apart.
	 */
	static String getAesKey() {
		if (AppContextHolder.context == null)
			return null;

		return PrefUtil.getValue(AppContextHolder.context, "TDRYMpref_longtime",
				"TDRYMaes_key", null);
	}

	/**
	 * Writes the key that getStartTime reads back from the same store.
	 */
	static void setStartTime(long time) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_longtime", "TDRYMpref.start.key", time);
	}

	static void setAesKey(String value) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_longtime",
				"TDRYMaes_key", value);
	}

	/**
	 * Stores the flag as a long, 1 for true and 0 for false.
	 */
	static void setProfile(boolean isProfile) {
		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_longtime",
				"TDRYMpref.profile.key", isProfile ? 1L : 0L);
	}

	static String getSessionId() {
		if (AppContextHolder.context == null)
			return null;

		return PrefUtil.getValue(AppContextHolder.context, "TDRYMpref_longtime",
				"TDRYMpref.session.key", null);
	}

	static void setInitTime(long time) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_longtime", "TDRYMpref.init.key", time);
	}

	static void setSessionId(String value) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_longtime",
				"TDRYMpref.session.key", value);
	}

	/**
	 * Defaults to an empty string rather than null, both without a context and as the PrefUtil
	 * default.
	 */
	static String getLastActivity() {
		if (AppContextHolder.context == null)
			return "";

		return PrefUtil.getValue(AppContextHolder.context, "TDRYMpref_shorttime",
				"TDRYMpref.lastactivity.key", "");
	}

	/**
	 * Goes to the TDRYMpref_shorttime store, alongside the end time and last activity.
	 */
	static void setActivityStart(long time) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_shorttime", "TDRYMpref.actstart.key", time);
	}

	static void setLastActivity(String value) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_shorttime", "TDRYMpref.lastactivity.key", value);
	}

	/**
	 * A result of 0 means either no context or no stored value, since 0L is also the PrefUtil
	 * default.
	 */
	static long getStartTime() {
		if (AppContextHolder.context == null)
			return 0;
		return PrefUtil.getValue(AppContextHolder.context, "TDRYMpref_longtime", "TDRYMpref.start.key", 0L);
	}

	static void setEndTime(long time) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_shorttime", "TDRYMpref.end.key", time);
	}

	static void setAppQuiting(String value) {
		if (AppContextHolder.context == null)
			return;

		PrefUtil.putValue(AppContextHolder.context, "TDRYMpref_longtime",
				"TDRYMisAppQuiting", value);
	}

	static long getInitTime() {
		if (AppContextHolder.context == null)
			return 0;

		return PrefUtil.getValue(AppContextHolder.context, "TDRYMpref_longtime", "TDRYMpref.init.key", 0L);
	}

	static long getEndTime() {
		if (AppContextHolder.context == null)
			return 0;

		return PrefUtil.getValue(AppContextHolder.context, "TDRYMpref_shorttime", "TDRYMpref.end.key", 0L);
	}

	/**
	 * The string "-1" is returned both without a context and as the stored default.
	 */
	static String getAppQuiting() {
		if (AppContextHolder.context == null)
			return "-1";

		return PrefUtil.getValue(AppContextHolder.context, "TDRYMpref_longtime",
				"TDRYMisAppQuiting", "-1");
	}

	/**
	 * Catches every Throwable, so a provider failure yields -1 instead of propagating.
	 */
	static int getNetworkType() {
		try {
			return DeviceInfoProvider.getInstance().getNetworkType(AppContextHolder.context);
		} catch (Throwable t) {
		}
		return -1;
	}

	/**
	 * Any failure falls back to the literal "unknown".
	 */
	static String getNetworkName() {
		try {
			return DeviceInfoProvider.getInstance().getNetworkName(AppContextHolder.context);
		} catch (Throwable t) {
		}
		return "unknown";
	}

}
