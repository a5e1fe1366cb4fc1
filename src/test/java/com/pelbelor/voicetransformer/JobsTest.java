/*
 * Runs each user job end to end in the emulator: the Phone helpers press keys and read the screen,
 * the focus bar, the footer and the files in APP_DIR, and tests mostly wait on those readings.
 * Tests start the app through start, startAtMenu or startAtLanguageList, and endApp closes any app
 * a test leaves running so the next one starts fresh.
 */
package com.pelbelor.voicetransformer;

import static com.pelbelor.voicetransformer.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import org.microemu.MIDletBridge;

/** One test a job, run as a user runs it: keys in, screen and files out. */
public class JobsTest {
	@After
	public void endApp() throws Exception {
		// Skipped when the test itself ended the app, as the quit and error-page tests do.
		if (running()) {
			// as when the emulator closes the app; on a daemon thread, as it waits for the event loop
			final org.microemu.MIDletAccess access = MIDletBridge.getMIDletAccess();
			Thread t = new Thread(() -> {
				try {
					access.destroyApp(true);
				} catch (Exception ignored) {
				}
			});
			t.setDaemon(true);
			t.start();
			waitFor("app end", () -> !running());
		}
	}

	@Test
	public void firstStartChoosesTheLanguageAndKeepsIt() throws Exception {
		// Quitting from the first language list must save nothing, so the next start shows the
		// list again.
		startAtLanguageList(true);
		press(RIGHT_SOFT);
		waitFor("quit", () -> !running());

		start();
		waitFor("language list again", () -> focusTop() > 0);
		int[] english = footer();
		press(DOWN);
		waitFor("German preview", () -> !Arrays.equals(english, footer()));
		sleep(3500);
		// Only browsing the list, even for 3.5 s, must not create APP_DIR.
		assertFalse("left the list without Select", APP_DIR.exists());
		press(MIDDLE);
		waitFor("menu", () -> menu(0));
		int[] german = footer();
		press(RIGHT_SOFT);
		waitFor("quit", () -> !running());

		// With a language saved, the third start goes through the splash to a German menu.
		start();
		waitFor("menu after the splash", () -> menu(0));
		assertArrayEquals("language kept", german, footer());
	}

	@Test
	public void splashClearsTempFilesAndLeavesOnTheMiddleKey() throws Exception {
		// Leftover temp files are put in place first; reaching the splash must delete both.
		reset(true);
		File mic = microphone();
		APP_DIR.mkdirs();
		Files.copy(mic.toPath(), new File(APP_DIR, "VtrLastRec.wav").toPath());
		Files.copy(mic.toPath(), new File(APP_DIR, "VtrLastProc.wav").toPath());
		start();
		waitFor("language list", () -> focusTop() > 0);
		press(MIDDLE);
		waitFor("splash", () -> pixel(120, 100) == SPLASH);
		assertFalse(new File(APP_DIR, "VtrLastRec.wav").exists());
		assertFalse(new File(APP_DIR, "VtrLastProc.wav").exists());
		long pressed = System.currentTimeMillis();
		press(MIDDLE);
		waitFor("menu", () -> menu(0));
		// The middle key skips the splash: the menu appears within 2.5 s of the press.
		assertTrue(System.currentTimeMillis() - pressed < 2500);
	}

	@Test
	public void menuMovesAroundAndIgnoresKeysItDoesNotShow() throws Exception {
		startAtMenu();
		int first = focusTop();
		int[] before = screen();
		press(LEFT_SOFT);
		sleep(300);
		// The whole screen is compared, so any change from LEFT_SOFT fails the test.
		assertArrayEquals("left soft key has no label here", before, screen());
		press(UP);
		// UP from the first item wraps to the last one, and DOWN wraps back.
		waitFor("wrapped to Language", () -> focusTop() > first);
		int last = focusTop();
		press(DOWN);
		waitFor("wrapped to Record", () -> focusTop() == first);
		press(UP, MIDDLE);
		waitFor("language list", () -> focusTop() > 0 && focusTop() < first);
		press(RIGHT_SOFT);
		waitFor("back on Language", () -> focusTop() == last);
	}

	@Test
	public void helpOverlayShowsAndOkReturns() throws Exception {
		startAtMenu();
		press(DOWN, MIDDLE);
		// The help overlay dims the effect picture, so its pixel no longer equals EFFECT[0].
		waitFor("dimmed help", () -> pixel(120, 40) != EFFECT[0] && focusTop() < 0);
		press(MIDDLE);
		waitFor("menu again", () -> menu(0) && pixel(120, 40) == EFFECT[0]);
	}

	@Test
	public void languageFromTheMenuPreviewsThenRestoresOrSaves() throws Exception {
		startAtMenu();
		int[] english = footer();
		int first = focusTop();
		press(UP, MIDDLE);
		waitFor("language list", () -> focusTop() > 0 && focusTop() < first);
		int[] list = footer();
		press(DOWN);
		waitFor("German preview", () -> !Arrays.equals(list, footer()));
		// Backing out of the list restores English; selecting German afterwards keeps it across a
		// restart.
		press(RIGHT_SOFT);
		waitFor("English menu", () -> menu(0) && Arrays.equals(english, footer()));
		press(MIDDLE, DOWN, MIDDLE);
		waitFor("German menu", () -> menu(0) && !Arrays.equals(english, footer()));
		int[] saved = footer();
		press(RIGHT_SOFT);
		waitFor("quit", () -> !running());
		start();
		waitFor("menu after the splash", () -> menu(0));
		assertArrayEquals(saved, footer());
	}

	@Test
	public void recordingIsNormalizedAndBringsSaveAndBack() throws Exception {
		startAtMenu();
		int threeItems = focusTop();
		press(MIDDLE);
		waitFor("Press Record", () -> label(180, 238) && focusTop() < 0);
		// Backing out of the record screen before recording must leave no VtrLastRec.wav.
		press(RIGHT_SOFT);
		waitFor("menu", () -> menu(0));
		assertFalse(new File(APP_DIR, "VtrLastRec.wav").exists());

		record();
		int[] mic = samples(new File(System.getProperty("microphone.wav")));
		int[] rec = samples(file("VtrLastRec.wav"));
		assertEquals(mic.length, rec.length);
		// Same length as the microphone input but more than four times its peak, as the normalizer
		// levels every new recording.
		assertTrue(peak(rec) > 4 * peak(mic));
		press(LEFT_SOFT);
		waitFor("menu with Save", () -> focusTop() > 0 && focusTop() < threeItems);
		press(RIGHT_SOFT);
		waitFor("back on the effect screen", () -> effectScreen(0));

		press(MIDDLE);
		File proc = file("VtrLastProc.wav");
		waitFor("effect screen", () -> effectScreen(0));
		press(LEFT_SOFT);
		waitFor("menu", () -> menu(0));
		record();
		assertFalse("a second recording drops the processed one", proc.exists());
		assertEquals(rec.length, samples(file("VtrLastRec.wav")).length);
	}

	@Test
	public void pauseDropsTheRecording() throws Exception {
		startAtMenu();
		press(MIDDLE);
		waitFor("Press Record", () -> label(180, 238) && focusTop() < 0);
		press(MIDDLE);
		waitFor("recording", () -> pixel(120, 270) == RECORD);
		// Pausing mid-recording and resuming returns to the menu with no recording file.
		MIDletBridge.getMIDletAccess().pauseApp();
		sleep(500);
		MIDletBridge.getMIDletAccess().startApp();
		waitFor("menu", () -> menu(0));
		assertFalse(new File(APP_DIR, "VtrLastRec.wav").exists());
	}

	@Test
	public void effectsSlideAndWrapAround() throws Exception {
		startAtMenu();
		record();
		int[] backwardsTop = screen();
		press(RIGHT);
		waitFor("Drunk", () -> effectScreen(1));
		press(LEFT);
		waitFor("Backwards", () -> effectScreen(0));
		// LEFT from the first of the eight effects wraps to the last, index 7.
		press(LEFT);
		waitFor("Robot", () -> effectScreen(7));
		// The first 26 rows, 240 pixels each, hold the effect name, which must differ from the one
		// for Backwards.
		assertFalse("name on top changed", Arrays.equals(Arrays.copyOf(backwardsTop, 240 * 26), Arrays.copyOf(screen(), 240 * 26)));
		press(RIGHT);
		waitFor("Backwards", () -> effectScreen(0));
	}

	@Test
	public void playProcessesOnceAndReturns() throws Exception {
		startAtMenu();
		record();
		int[] rec = samples(file("VtrLastRec.wav"));
		press(MIDDLE);
		waitFor("playing", () -> pixel(120, 270) == PLAY);
		File proc = file("VtrLastProc.wav");
		int[] back = samples(proc);
		for (int i = 0; i < rec.length; i++) {
			// Effect 0 reverses the recording, so sample i of the processed file is sample length
			// - 1 - i of the original.
			assertEquals(rec[rec.length - 1 - i], back[i]);
		}
		waitFor("end of media", () -> effectScreen(0));
		long made = proc.lastModified();
		// The 1.1 s wait lets any rewrite show up as a newer modification time.
		sleep(1100);
		press(MIDDLE);
		waitFor("playing again", () -> pixel(120, 270) == PLAY);
		press(MIDDLE);
		waitFor("stopped", () -> effectScreen(0));
		assertEquals("same effect is not processed again", made, proc.lastModified());

		press(RIGHT);
		waitFor("Drunk", () -> effectScreen(1));
		press(MIDDLE);
		// Drunk is stretched to 1.2 times the length, so the processed file passes 1.1 times the
		// recording.
		waitFor("playing Drunk", () -> pixel(120, 270) == PLAY && samples(proc).length > rec.length * 1.1);
	}

	@Test
	public void saveCopiesToTheNextFreeNumber() throws Exception {
		startAtMenu();
		Files.write(new File(APP_DIR, "00041.wav").toPath(), new byte[100]);
		record();
		press(LEFT_SOFT);
		waitFor("menu", () -> menu(0));
		press(DOWN, MIDDLE);
		File first = file("00042.wav");
		File proc = file("VtrLastProc.wav");
		// With 00041.wav present, Save writes the next number, 00042.wav, as a byte copy of
		// VtrLastProc.wav.
		assertArrayEquals(Files.readAllBytes(proc.toPath()), Files.readAllBytes(first.toPath()));
		waitFor("saved page", () -> label(80, 160) && !label(180, 238) && pixel(120, 30) == EFFECT[0]);

		File last = new File(APP_DIR, "99999.wav");
		Files.write(last.toPath(), new byte[100]);
		press(MIDDLE);
		waitFor("menu", () -> menu(0));
		press(MIDDLE);
		// At 99999.wav the numbering stops: that file is overwritten and 100000.wav is never made.
		waitFor("99999.wav reused", () -> last.length() == proc.length());
		assertArrayEquals(Files.readAllBytes(proc.toPath()), Files.readAllBytes(last.toPath()));
		assertFalse(new File(APP_DIR, "100000.wav").exists());
	}

	@Test
	public void errorPagesEndTheApp() throws Exception {
		startAtLanguageList(false);
		press(MIDDLE);
		// Select from this language list leads to the storage error page, whose middle key ends
		// the app.
		waitFor("storage error page", () -> errorPage());
		press(MIDDLE);
		waitFor("app end", () -> !running());

		startAtMenu();
		// Without the microphone property, opening the record screen from the menu reaches the
		// audio device error page.
		System.clearProperty("microphone.wav");
		press(MIDDLE);
		waitFor("audio device error page", () -> errorPage());
		press(MIDDLE);
		waitFor("app end", () -> !running());
	}

	@Test
	public void quitEndsTheApp() throws Exception {
		startAtMenu();
		press(RIGHT_SOFT);
		// After quitting, the emulator still has a current MIDlet, its launcher.
		waitFor("launcher", () -> !running() && MIDletBridge.getCurrentMIDlet() != null);
	}
}
