/*
 * Holds the switch reply; getBody or getIsOpen returns null when the reply omits it, and null is
 * not "false", so the panel stays on.
 */
package com.pingan.anydoor.anydoorui.module.configure;

/**
 * The switch reply {code, body:{isOpen}}; only isOpen "false" turns the panel off.
 */
public class AnyDoorSwitch {

	private String code;
	private SwitchBody body;

	public String getCode() {
		return code;
	}

	public SwitchBody getBody() {
		return body;
	}

	public static class SwitchBody {
		private String isOpen;

		public String getIsOpen() {
			return isOpen;
		}
	}
}
