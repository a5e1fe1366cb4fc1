/*
 * Wakes the thread that Game.showError keeps blocked on this alert's monitor once any command on
 * the alert is chosen.
 */
package com.pelbelor.bc;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AlertCloser implements CommandListener {

	private final Alert alert;

	AlertCloser(Alert a) {
		alert = a;
	}

	public final void commandAction(Command c, Displayable d) {
		synchronized (alert) {
			// Only one thread waits here, so a single notify is enough.
			alert.notify();
		}
	}
}
