/*
 * Keeps the engine's shared state under the Game.class lock: the registered scenes, a time-ordered
 * event queue and the paused and finished flags. Canvas key handlers and other callers post
 * events; EventThread waits on Game.class, pops due events, calls refreshSubscribers to pick the
 * interested scenes, then broadcasts to them outside the lock. Every change to the queue or the
 * flags notifies Game.class so the waiting thread checks again. It also offers repaint, image
 * loading, blocking error alerts and one-record storage helpers.
 */
package com.pelbelor.bc;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.ImageBuffer;

public class Game {

	private static final Rectangle dirtyRegion = new Rectangle();
	private static Event eventQueue;
	private static Vector scenes = new Vector();
	private static Vector matchingScenes = new Vector();
	protected static BcMidlet midlet;
	protected static GameCanvas canvas;
	private static boolean paused;
	private static boolean finished;
	/** Set while an EventThread runs; destroyApp waits on the midlet until it is cleared. */
	static volatile boolean eventLoopRunning;

	/**
	 * A scene that is already registered is ignored, so it is never held twice.
	 */
	public static synchronized void addScene(Scene callback) {
		if (scenes.contains(callback))
			return;
		scenes.addElement(callback);
	}

	public static synchronized void removeScene(Scene s) {
		scenes.removeElement(s);
	}

	/**
	 * Inserts in time order: the new event goes before the first queued event that fires strictly
	 * later, so events with equal times keep posting order. For example, queued times 100 and 200
	 * and a new time of 150 give 100, 150, 200.
	 */
	public static synchronized void postEvent(String type, String subtype,
			Object data, long delay) {
		Event newEvent = new Event(type, subtype, null, System
				.currentTimeMillis()
				+ delay);
		Event nextEvent = eventQueue;
		if (nextEvent == null) {
			eventQueue = newEvent;
			// Wakes EventThread, which may be waiting forever on an empty queue.
			Game.class.notify();
			return;
		}
		while (true) {
			if (nextEvent.time > newEvent.time) {
				nextEvent.insertBefore(newEvent);
				if (nextEvent == eventQueue) {
					eventQueue = newEvent;
				}
				Game.class.notify();
				return;
			}
			if (nextEvent.next == null)
				break;
			nextEvent = nextEvent.next;
		}
		if (nextEvent.time > newEvent.time) {
			nextEvent.insertBefore(newEvent);
			if (nextEvent == eventQueue) {
				eventQueue = newEvent;
			}
		} else {
			// No queued event fires later, so the new one goes at the tail.
			nextEvent.insertAfter(newEvent);
		}
		Game.class.notify();
	}

	/**
	 * Walks the whole queue and drops each event whose type matches, moving the head past any that
	 * are removed from the front.
	 */
	public static synchronized void removeEvents(String type, String subtype) {
		for (Event e = eventQueue; e != null;) {
			if (e.type != type) {
				e = e.next;
				continue;
			}
			// Saved before unlink, which clears e.next.
			Event next = e.next;
			if (e == eventQueue) {
				eventQueue = next;
			}
			e.unlink();
			e = next;
		}
	}

	public static synchronized void shutdown() {
		finished = true;
		// Clearing paused releases EventThread if it waits out a pause; it then sees finished on
		// its next pass and disposes.
		paused = false;
		Game.class.notify();
	}

	public static ImageBuffer getFrame() {
		return canvas.frame;
	}

	public static void repaint() {
		canvas.repaint();
		// Blocks until the pending paint has run.
		canvas.serviceRepaints();
	}

	public static void repaintRegion(RegionUpdater updater) {
		if (updater != null) {
			// dirtyRegion is one static rectangle, refilled on each call; a null updater repaints
			// the whole canvas.
			updater.getBounds(dirtyRegion);
			canvas.repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width,
					dirtyRegion.height);
		} else {
			canvas.repaint();
		}
		canvas.serviceRepaints();
	}

	/**
	 * Copies the decoded image's pixels into a new ImageBuffer; any decoding failure returns null.
	 * The stream is closed on both paths.
	 */
	public static ImageBuffer loadImage(InputStream is) {
		ImageBuffer imagebuffer;
		try {
			Image image = Image.createImage(is);
			imagebuffer = new ImageBuffer(image.getWidth(), image
					.getHeight());
			image.getRGB(imagebuffer.pixels, 0, imagebuffer.width, 0, 0,
					imagebuffer.width, imagebuffer.height);
		} catch (Throwable t) {
			if (is != null)
				try {
					is.close();
				} catch (Throwable ignored) {
				}
			return null;
		}
		// a failing close discards the loaded image
		if (is != null)
			try {
				is.close();
			} catch (Throwable t) {
				imagebuffer = null;
			}
		return imagebuffer;
	}

	public static void showError(String title, String msg) {
		Alert a = new Alert(title, msg, null, AlertType.ERROR);
		// The alert stays until a command is chosen.
		a.setTimeout(Alert.FOREVER);
		a.setCommandListener(new AlertCloser(a));
		// The lock is taken before the alert is shown, and AlertCloser needs the same lock, so its
		// notify cannot come before this wait begins.
		synchronized (a) {
			Display.getDisplay(midlet).setCurrent(null);
			Display.getDisplay(midlet).setCurrent(a);
			try {
				a.wait();
			} catch (Exception ignored) {
			}
		}
	}

	protected static void startEventLoop() {
		// Set before the thread starts, so a destroyApp that arrives early still waits for the
		// loop.
		eventLoopRunning = true;
		(new EventThread()).start();
	}

	/**
	 * Rebuilds the shared matchingScenes list with every scene whose subscribedEvents contains
	 * eventType; a scene with a null array matches nothing. broadcast later reads this list.
	 */
	private static synchronized void collectSubscribers(String eventType) {
		matchingScenes.removeAllElements();
		for (Enumeration i = scenes.elements(); i.hasMoreElements();) {
			Scene scene = (Scene) i.nextElement();
			String types[] = scene.subscribedEvents();
			boolean found = false;
			if (types != null) {
				for (int j = types.length; j-- > 0;) {
					if (types[j] != eventType)
						continue;
					found = true;
					break;
				}

			}
			if (found)
				matchingScenes.addElement(scene);
		}

	}

	protected static synchronized void setPaused(boolean p) {
		if (p == paused) {
			return;
		} else {
			paused = p;
			// Wakes EventThread both to notice a pause and to leave its pause wait.
			Game.class.notify();
			return;
		}
	}

	/**
	 * Returns the store's first enumerated record, or null when the store is missing, empty or
	 * unreadable.
	 */
	public static final byte[] readRecord(String tableName) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(tableName, false);
			RecordEnumeration recEnum = rs.enumerateRecords(null, null, false);
			return recEnum.nextRecord();
		} catch (Throwable e) {
			return null;
		} finally {
			if (rs != null)
				try {
					rs.closeRecordStore();
				} catch (Throwable e) {
				}
		}
	}

	public static final void writeRecord(String tableName, byte data[]) {
		RecordStore rs = null;
		try {
			try {
				// The old store is deleted first, so the store holds only the record added below.
				RecordStore.deleteRecordStore(tableName);
			} catch (Throwable ignored) {
			}
			rs = RecordStore.openRecordStore(tableName, true);
			rs.addRecord(data, 0, data.length);
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		} finally {
			if (rs != null)
				try {
					rs.closeRecordStore();
				} catch (Throwable e) {
				}
		}
	}

	static boolean isFinished() {
		return finished;
	}

	static void refreshSubscribers(String eventType) {
		collectSubscribers(eventType);
	}

	static boolean isPaused() {
		return paused;
	}

	/**
	 * peekEvent and setQueueHead take no lock; EventThread calls them while it holds Game.class.
	 */
	static Event peekEvent() {
		return eventQueue;
	}

	static void setQueueHead(Event e) {
		eventQueue = e;
	}

	/**
	 * Unsynchronized, and reads the list that the last refreshSubscribers call built.
	 */
	static void broadcast(Event event) {
		for (Enumeration i = matchingScenes.elements(); i.hasMoreElements();)
			((Scene) i.nextElement()).handleEvent(event);
	}

}
