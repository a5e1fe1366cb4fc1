package com.pelbelor.bc;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's manager: it shows no ad. showAtStart hands over to the app at once,
 * showAtEnd ends the MIDlet.
 */
public final class VservManager {
	static boolean startMainApp;

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public final void showAtStart() {
		startMainApp = true;
		((BcMidlet) midlet).constructorMainApp();
		((BcMidlet) midlet).startMainApp();
	}

	public final void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
