/*
 * Tests Game's time-ordered event queue: ordering and removal by type through peekEvent and
 * removeEvents, then pause handling with a running event loop and a Scene that logs what it gets
 * and when.
 */
package com.pelbelor.bc;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class EventQueueTest {
	/**
	 * Follows the next links from the queue head, so the returned subtypes read in queue order.
	 */
	static String queued() {
		StringBuffer sb = new StringBuffer();
		for (Event e = Game.peekEvent(); e != null; e = e.next) {
			sb.append(e.subtype);
		}
		return sb.toString();
	}

	/**
	 * Removes the head's type each pass until peekEvent finds nothing, so each test starts on an
	 * empty queue.
	 */
	static void clear() {
		while (Game.peekEvent() != null) {
			Game.removeEvents(Game.peekEvent().type, null);
		}
	}

	@Test
	public void queueKeepsTimeOrderAndPostingOrderForEqualTimes() {
		clear();
		Game.postEvent("Tick", "a", null, 500);
		Game.postEvent("Tick", "b", null, 100);
		Game.postEvent("Tick", "c", null, 500);
		Game.postEvent("Tick", "d", null, 300);
		Game.postEvent("Tick", "e", null, 0);
		// Delays 0, 100, 300, 500, 500 give e, b, d, then a before c, as a was posted first.
		assertEquals("ebdac", queued());
	}

	@Test
	public void removeEventsDropsOnlyThatType() {
		clear();
		Game.postEvent("KeyPress", "a", null, 0);
		Game.postEvent("Update", "b", null, 10);
		Game.postEvent("KeyPress", "c", null, 20);
		Game.postEvent("Update", "d", null, 30);
		Game.removeEvents("KeyPress", null);
		assertEquals("bd", queued());
	}

	static final class Recorder extends Scene {
		final Vector got = new Vector();
		final Vector times = new Vector();

		public void enter() {
		}

		public void exit() {
		}

		public void handleEvent(Event event) {
			got.addElement(event.type + (event.subtype == null ? "" : event.subtype));
			times.addElement(new Long(System.currentTimeMillis()));
		}

		public String[] subscribedEvents() {
			return new String[] { "Tick", "SysPause", "SysResume" };
		}
	}

	static long time(Recorder scene, int i) {
		return ((Long) scene.times.elementAt(i)).longValue();
	}

	@Test
	public void pauseShiftsQueuedEventsAndIsBroadcast() throws Exception {
		clear();
		Game.midlet = new BcMidlet() {
			public void initGame() {
			}

			public void shutdownGame() {
			}
		};
		Recorder scene = new Recorder();
		Game.addScene(scene);
		Game.postEvent("Tick", "1", null, 150);
		Game.postEvent("Tick", "2", null, 400);
		Game.startEventLoop();
		// By 250 ms Tick 1 (due at 150) has arrived and Tick 2 (due at 400) is still queued.
		Thread.sleep(250);
		Game.setPaused(true);
		Thread.sleep(500);
		Game.setPaused(false);
		Thread.sleep(600);
		// Recorder subscribes to SysPause and SysResume, so both reach it between the two ticks.
		assertEquals("[Tick1, SysPause, SysResume, Tick2]", scene.got.toString());
		long paused = time(scene, 2) - time(scene, 1);
		// Tick 2 was due 150 ms after the pause began; it keeps that lead after the resume
		assertTrue(paused >= 450);
		assertTrue(time(scene, 3) - time(scene, 2) >= 100 && time(scene, 3) - time(scene, 2) < 300);
	}
}
