package javax.microedition.media;

import java.io.File;

/**
 * Stand-in for the Mobile Media API's Manager, whose host version gives no player. It makes the
 * stand-in microphone for "capture://audio..." (its input is the WAV file named by the system
 * property microphone.wav) and the stand-in speaker for "file:///....wav"; anything else is refused.
 */
public final class Manager {
	public static Player createPlayer(String locator) throws MediaException {
		// A null locator throws NullPointerException here, not the API's IllegalArgumentException.
		if (locator.startsWith("capture://audio")) {
			String input = System.getProperty("microphone.wav");
			if (input == null || !new File(input).isFile()) {
				throw new MediaException("No microphone input");
			}
			return new StandInPlayer(input, null);
		}
		if (locator.startsWith("file:///") && locator.endsWith(".wav")) {
			return new StandInPlayer(null, locator);
		}
		throw new MediaException("Unsupported locator " + locator);
	}
}
