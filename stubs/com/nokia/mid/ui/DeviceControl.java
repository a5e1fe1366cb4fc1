package com.nokia.mid.ui;

/**
 * Stand-in for the vendor's backlight control: this host has no backlight, so it does nothing.
 */
public final class DeviceControl {
	/**
	 * Does nothing here, unlike the device, where this sets the backlight.
	 */
	public static void setLights(int light, int level) {
	}
}
