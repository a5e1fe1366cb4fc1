package com.pelbelor.bc;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.Resources;

/**
 * Runs initGame, then pops timed events from Game's queue and sends each to the subscribed scenes
 * until shutdown.
 */
final class EventThread extends Thread {
	static Hashtable configHashTable;
	static MIDlet vservMidlet;

	static boolean isEndInstanceRunning;

	public final void run() {
		try {
			final Event disposeEvent = new Event("SysDispose", null, null, 0L);
			final Event pauseEvent = new Event("SysPause", null, null, 0L);
			final Event resumeEvent = new Event("SysResume", null, null, 0L);
			Event nextEvent;
			long timeBeforeAsleep;
			Game.midlet.initGame();
			while (true) {
				nextEvent = null;
				// Subscribers are collected under the same lock as the queue, so broadcast outside
				// the lock uses a list matching the popped event.
				synchronized (Game.class) {
					while (true) {
						final long now = System.currentTimeMillis();

						// exit if game has been shutdown
						if (Game.isFinished()) {
							Game.refreshSubscribers("SysDispose");
							break;
						}

						// exit if game has been paused
						if (Game.isPaused()) {
							Game.refreshSubscribers("SysPause");
							break;
						}

						// check event queue and time...

						// if queue empty, wait forever (new events will
						// end the wait)
						if (Game.peekEvent() == null) {
							// A plain wait is safe because postEvent, setPaused and shutdown all
							// notify Game.class.
							Game.class.wait();
							continue;
						}

						// if the next event is in the future, wait until it's
						// time
						if (Game.peekEvent().time > now) {
							// Example: head event due at 1500 with now at 1200 waits 300 ms; a
							// newly posted event ends the wait early and the loop checks again.
							Game.class.wait((Game.peekEvent().time - now));
							continue;
						}

						// A game event is ready to fire!
						// Grab the top event in the queue and pop it off.
						nextEvent = Game.peekEvent();
						Game.setQueueHead(Game.peekEvent().next);
						nextEvent.unlink();
						Game.refreshSubscribers(nextEvent.type);
						break;
					}
				}

				// End of events, exit thread
				if (Game.isFinished()) {
					Game.broadcast(disposeEvent);
					break;
				}

				// Send event (if one was fired!)
				if (nextEvent != null) {
					Game.broadcast(nextEvent);
				} else {
					timeBeforeAsleep = System.currentTimeMillis();
					Game.broadcast(pauseEvent);
					synchronized (Game.class) {
						// Resources are freed while paused and reloaded by the scenes after
						// resume.
						Resources.disposeAll();
						System.gc();
						while (Game.isPaused()) {
							Game.class.wait();
						}
						// Example: paused at 10000, resumed at 13000; an event due at 10500 is
						// moved to 13500, keeping its 500 ms lead.
						long sleepTime = System.currentTimeMillis()
								- timeBeforeAsleep;
						// queued events are shifted by the time spent paused
						for (Event firstEvent = Game.peekEvent(); firstEvent != null; firstEvent = firstEvent.next)
							firstEvent.time += sleepTime;
						Game.refreshSubscribers("SysResume");
					}
					Game.broadcast(resumeEvent);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Game.showError("Error!", e.toString());
		}
		// Releases destroyApp, which waits on the midlet for this loop to end.
		synchronized (Game.midlet) {
			Game.eventLoopRunning = false;
			Game.midlet.notify();
		}
		Game.midlet.shutdownGame();
		vservMidlet = Game.midlet;

		// The end ad is shown at most once per run.
		if (EventThread.isEndInstanceRunning)
			return;
		EventThread.isEndInstanceRunning = true;

		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false"); 
		configHashTable.put("zoneId", "YOUR_ZONE_ID"); 
		configHashTable.put("viewMandatory", "true"); 
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90"); 
		configHashTable.put("staticAdPosition", "0"); 
		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");

		VservManager vservManager = new VservManager(vservMidlet,
				configHashTable);
		vservManager.showAtEnd();

	}
}
