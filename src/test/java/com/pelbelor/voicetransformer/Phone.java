package com.pelbelor.voicetransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.WavHeader;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless mode inside the test JVM, presses its
 * keys, reads its screen and the files it leaves under user.home.
 */
final class Phone {
	/**
	 * Keys as passed to keyPressed; the soft keys and the navigation keys all have negative codes.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, MIDDLE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final File HOME = new File(System.getProperty("user.home"));
	static final File FS = new File(HOME, ".microemulator/filesystem");
	static final File MUSIC = new File(FS, "c:/music");
	static final File APP_DIR = new File(MUSIC, "VoiceTr");

	/** Deletes the phone's files and saved settings; with phoneMemory the c:/music folder is made. */
	static void reset(boolean phoneMemory) throws IOException {
		// Removing all of .microemulator also clears the settings, which start() keeps in files
		// under it.
		delete(new File(HOME, ".microemulator"));
		if (phoneMemory) {
			MUSIC.mkdirs();
		} else {
			// Without phoneMemory only the c: drive exists, and it has no music folder.
			new File(FS, "c:").mkdirs();
		}
	}

	/**
	 * listFiles gives null for a plain or missing file, which ends the recursion; failed deletes
	 * are ignored.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Starts the app as the README does, with file-backed settings so they outlive the run. */
	static void start() {
		// The MIDlet of an earlier start may still be registered, so the wait below needs a
		// different one.
		final MIDlet before = MIDletBridge.getCurrentMIDlet();
		Thread t = new Thread(() -> Headless.main(new String[] { "--rms", "file", "--resizableDevice", "240", "320",
				"--impl", "org.microemu.cldc.file.FileSystem", "com.pelbelor.voicetransformer.VoiceTransformer" }));
		// As a daemon the emulator's thread cannot keep the test JVM running after the tests end.
		t.setDaemon(true);
		t.start();
		waitFor("the app's canvas", () -> running() && MIDletBridge.getCurrentMIDlet() != before
				&& display() != null && display().getCurrent() instanceof javax.microedition.lcdui.Canvas);
	}

	static boolean running() {
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		return m != null && m.getClass().getName().equals(VoiceTransformer.class.getName());
	}

	static DisplayAccess display() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null ? null : access.getDisplayAccess();
	}

	static void press(int... keys) {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
			// The pause gives the app time to handle each key before the next one arrives.
			sleep(150);
		}
	}

	/** The screen as the user sees it, ARGB, 240 x 320. */
	static int[] screen() {
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		display().paint(g);
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	static int pixel(int x, int y) {
		// The mask drops alpha so results compare with the 0xRRGGBB constants; (120, 100) is index
		// 24120.
		return screen()[x + y * 240] & 0xFFFFFF;
	}

	/** True while some pixel of the area has the given colour. */
	static boolean shows(int rgb, int x, int y, int w, int h) {
		int[] s = screen();
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				if ((s[i + j * 240] & 0xFFFFFF) == rgb) {
					return true;
				}
			}
		}
		return false;
	}

	static int[] footer() {
		int[] s = screen();
		int[] f = new int[240 * 32];
		// The last 32 rows, 288 to 319, start at index 240 * 288 = 69120.
		System.arraycopy(s, 240 * 288, f, 0, f.length);
		return f;
	}

	/** True while a soft key label shows between x0 and x1 on the footer. */
	static boolean label(int x0, int x1) {
		int[] s = screen();
		for (int y = 292; y < 318; y++) {
			for (int x = x0; x <= x1; x++) {
				// Only a red channel above 0x80 counts as label ink.
				if ((s[x + y * 240] >> 16 & 0xFF) > 0x80) {
					return true;
				}
			}
		}
		return false;
	}

	static final int FOCUS = 0xD8E0F0, SPLASH = 0x2A4060, RECORD = 0xC03030, PLAY = 0x30B040;
	static final int[] EFFECT = { 0x6A3D9A, 0xB15928, 0x1F78B4, 0xE31A1C, 0x33A02C, 0x386CB0, 0x666666, 0x008080 };

	/** Top row of the menu's focus bar, or -1 when no menu shows. */
	static int focusTop() {
		int[] s = screen();
		// Searches column 12 from row 100 down to just above the footer.
		for (int y = 100; y < 288; y++) {
			if ((s[12 + y * 240] & 0xFFFFFF) == FOCUS) {
				return y;
			}
		}
		return -1;
	}

	static boolean menu(int effect) {
		return focusTop() > 0 && pixel(120, 100) == EFFECT[effect];
	}

	static boolean effectScreen(int effect) {
		return label(2, 60) && pixel(120, 100) == EFFECT[effect];
	}

	static boolean errorPage() {
		return pixel(120, 20) == 0 && label(80, 160) && !label(2, 60) && !label(180, 238);
	}

	/** From a clean phone, with or without the phone-memory folder: starts the app at the language list. */
	static void startAtLanguageList(boolean phoneMemory) throws IOException {
		reset(phoneMemory);
		microphone();
		start();
		waitFor("language list", () -> focusTop() > 0);
	}

	/** From a clean phone: starts the app, picks English and skips the splash to the menu. */
	static void startAtMenu() throws IOException {
		startAtLanguageList(true);
		press(MIDDLE);
		waitFor("splash", () -> pixel(120, 100) == SPLASH);
		press(MIDDLE);
		waitFor("menu", () -> menu(0));
	}

	/** From the menu: records and stops, leaving the app on the effect screen. */
	static void record() {
		press(MIDDLE);
		// The Press Record screen has middle and right labels and no focus bar.
		waitFor("Press Record", () -> label(180, 238) && label(80, 160) && focusTop() < 0);
		press(MIDDLE);
		waitFor("recording", () -> pixel(120, 270) == RECORD);
		press(MIDDLE);
		waitFor("effect screen", () -> effectScreen(0));
	}

	static void waitFor(String what, Condition c) {
		// The limit is 30 s, and a condition that throws counts as not yet, for example while
		// display() is still null.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				if (c.holds()) {
					return;
				}
			} catch (Exception ignored) {
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A file in the app's folder, once it exists and has stopped growing. */
	static File file(String name) {
		File f = new File(APP_DIR, name);
		// Over 44 bytes means more than a bare header. Each check sleeps 300 ms, and the size must
		// not change in that time.
		waitFor(name, () -> f.isFile() && f.length() > 44 && f.length() == sizeAfter(f, 300));
		return f;
	}

	private static long sizeAfter(File f, long ms) {
		sleep(ms);
		return f.length();
	}

	/** The samples of a WAV file, read with the app's own WavHeader. */
	static int[] samples(File f) throws IOException {
		byte[] data = Files.readAllBytes(f.toPath());
		int count = new WavHeader(data).sampleCount;
		int[] s = new int[count];
		for (int i = 0; i < count; i++) {
			// Little-endian 16 bit: the low byte is masked and the high byte keeps its sign, so
			// 0x18, 0xFC gives -1000.
			s[i] = (data[44 + 2 * i] & 0xFF) | (data[45 + 2 * i] << 8);
		}
		return s;
	}

	static int peak(int[] s) {
		int p = 0;
		for (int v : s) {
			p = Math.max(p, Math.abs(v));
		}
		return p;
	}

	/** Writes a quiet 2 s voiced test signal: 150 Hz pulses through a resonance, 8 kHz mono. */
	static File microphone() throws IOException {
		int n = 16000;
		int[] s = new int[n];
		double y1 = 0, y2 = 0;
		for (int i = 0; i < n; i++) {
			// A pulse every 53 samples gives 8000 / 53, about 151 Hz; 0.9025 is 0.95 squared, the
			// resonance's pole radius.
			double x = i % 53 == 0 ? 3000 : 0;
			double y = x + 1.8 * Math.cos(2 * Math.PI * 700 / 8000) * 0.95 * y1 - 0.9025 * y2;
			y2 = y1;
			y1 = y;
			// Clamped to the 16-bit sample range.
			s[i] = (int) Math.max(-32768, Math.min(32767, y));
		}
		File f = new File(HOME, "mic.wav");
		byte[] data = new byte[44 + 2 * n];
		new WavHeader(n, 0).writeHeader(data, 0);
		for (int i = 0; i < n; i++) {
			data[44 + 2 * i] = (byte) s[i];
			data[45 + 2 * i] = (byte) (s[i] >> 8);
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		System.setProperty("microphone.wav", f.getPath());
		return f;
	}
}
