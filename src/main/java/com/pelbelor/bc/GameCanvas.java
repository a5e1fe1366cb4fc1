/*
 * Full-screen canvas that turns key presses and releases into KeyPress and KeyRelease events, with
 * a key name as the subtype, and paints the ImageBuffer frame. Its first showing creates the frame
 * at the canvas size and starts the event loop; later showings resume and hiding pauses. The frame
 * is null until that first showing.
 */
package com.pelbelor.bc;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ImageBuffer;

public final class GameCanvas extends Canvas {

	protected ImageBuffer frame;

	protected GameCanvas() {
		setFullScreenMode(true);
	}

	protected final void keyPressed(int keyCode) {
		String key;
		switch (keyCode) {
		// Codes -1 to -7 map to named keys; any other code becomes "Keycode: " plus the number, so
		// 50 gives "Keycode: 50".
		case -5:
			key = "KeyMsk";
			break;
		case -6:
			key = "KeyLsk";
			break;
		case -7:
			key = "KeyRsk";
			break;
		case -1:
			key = "KeyUp";
			break;
		case -2:
			key = "KeyDown";
			break;
		case -3:
			key = "KeyLeft";
			break;
		case -4:
			key = "KeyRight";
			break;
		default:
			key = new StringBuffer().append("Keycode: ").append(keyCode)
					.toString();
			break;
		}
		// A delay of 0 fires at the current time, after any events already queued for that time.
		Game.postEvent("KeyPress", key, null, 0L);
	}

	protected final void keyReleased(int keyCode) {
		String key;
		switch (keyCode) {
		case -5:
			key = "KeyMsk";
			break;
		case -6:
			key = "KeyLsk";
			break;
		case -7:
			key = "KeyRsk";
			break;
		case -1:
			key = "KeyUp";
			break;
		case -2:
			key = "KeyDown";
			break;
		case -3:
			key = "KeyLeft";
			break;
		case -4:
			key = "KeyRight";
			break;
		default:
			key = new StringBuffer().append("Keycode: ").append(keyCode)
					.toString();
			break;
		}
		Game.postEvent("KeyRelease", key, null, 0L);
	}

	protected final void showNotify() {
		if (frame == null) {
			frame = new ImageBuffer(getWidth(), getHeight());
			Game.startEventLoop();
		} else
			Game.setPaused(false);
	}

	protected final void hideNotify() {
		Game.setPaused(true);
	}

	protected final void paint(Graphics g) {
		if (frame != null) {
			// Rows are frame.width pixels long, and the alpha channel is not used.
			g
					.drawRGB(frame.pixels, 0, frame.width, 0, 0, frame.width,
							frame.height, false);
		} else {
			// Before the frame exists, the whole canvas is filled with a solid colour.
			g.setColor(8453888);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
