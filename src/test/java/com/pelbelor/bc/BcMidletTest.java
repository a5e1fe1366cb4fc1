/*
 * Checks that destroyApp returns within the 5 s timeout when the event loop has already ended,
 * which the loop signals by calling shutdownGame.
 */
package com.pelbelor.bc;

import org.junit.Test;

public class BcMidletTest {
	@Test(timeout = 5000)
	public void destroyReturnsWhenTheEventLoopHasAlreadyEnded() throws Exception {
		final boolean[] ended = new boolean[1];
		BcMidlet midlet = new BcMidlet() {
			public void initGame() {
			}

			public void shutdownGame() {
				ended[0] = true;
			}
		};
		Game.midlet = midlet;
		Game.shutdown();
		Game.startEventLoop();
		while (!ended[0]) {
			Thread.sleep(10);
		}
		midlet.destroyApp(true);
	}
}
