/*
 * Holds one game event: its type, subtype and data, its firing time in milliseconds, and links to
 * its neighbours in the time-ordered, doubly linked queue that Game.postEvent fills and
 * EventThread empties.
 */
package com.pelbelor.bc;

public final class Event {

	public final String type;
	public final String subtype;
	private Object data;
	protected long time;
	private Event previous;
	protected Event next;

	protected Event(String type, String subtype, Object data, long time) {
		this.type = type;
		this.subtype = subtype;
		this.data = data;
		this.time = time;
	}

	/**
	 * Splices event in just ahead of this one; if this was the head, the caller must move the head
	 * itself, as postEvent does.
	 */
	protected final void insertBefore(Event event) {
		event.previous = previous;
		event.next = this;
		previous = event;
		if (event.previous != null) {
			event.previous.next = event;
		}
	}

	protected final void insertAfter(Event event) {
		event.next = next;
		event.previous = this;
		next = event;
	}

	/**
	 * Joins the neighbours to each other and clears both links, so a popped event no longer
	 * reaches the queue.
	 */
	protected final void unlink() {
		Event e1 = previous;
		Event e2 = next;
		if (previous != null) {
			previous.next = e2;
		}
		if (e2 != null) {
			e2.previous = e1;
		}
		next = null;
		previous = null;
	}

	public final String toString() {
		return new StringBuffer().append("EVENT type = ").append(type).append(
				", subtype = ").append(subtype).append(", data = ").append(
				data).append(", time = ").append(time).toString();
	}
}
