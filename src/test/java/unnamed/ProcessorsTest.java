/*
 * Each test builds a synthetic 8 kHz signal and runs a processor through start, then process until
 * it reports 1024, then finish. It then compares the output with the input by length, sample
 * values, peak level or pitch. Processors come from AppConfig by the effect's string id, or as
 * AppConfig.normalizer. Pitch is estimated by autocorrelation, so every measured window needs 500
 * samples after its start: 400 to correlate plus up to 100 of lag.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;

/** Each effect's processor, as AppConfig configures it, on a synthetic 8 kHz voice. */
public class ProcessorsTest {

	/** A voiced signal whose pitch glides from 120 Hz to 200 Hz over 2 s, through a 700 Hz resonance. */
	static int[] voice(int amplitude) {
		int n = 16000;
		int[] s = new int[n];
		double phase = 0, y1 = 0, y2 = 0;
		for (int i = 0; i < n; i++) {
			// The phase advances by f0/8000 per sample and fires one pulse each time it passes 1.
			// The pulse period therefore shrinks from about 67 samples at 120 Hz to 40 samples at
			// 200 Hz.
			double f0 = 120 + 80.0 * i / n;
			phase += f0 / 8000;
			double x = 0;
			if (phase >= 1) {
				phase -= 1;
				x = amplitude;
			}
			// This is a two-pole resonator. The coefficient 0.9025 is 0.95 squared, so each pulse
			// rings and then decays by about a factor 0.95 per sample.
			double y = x + 1.71 * y1 - 0.9025 * y2;
			y2 = y1;
			y1 = y;
			s[i] = (int) y;
		}
		return s;
	}

	static int[] run(WavProcessor p, int[] input) {
		// The processor gets a copy, so the caller's array stays intact for later comparison with
		// the output, whatever the processor does to its input.
		p.start(input.clone(), 8000);
		// Progress counts up to 1024. The loop spins until the processor reports it has reached
		// that, so finish is only called on a complete run.
		while (p.process() < 1024) {
		}
		return p.finish();
	}

	static WavProcessor effect(int stringId) {
		for (int i = 0; i < AppConfig.effects.length; i++) {
			if (AppConfig.effects[i].resourceId == stringId) {
				return AppConfig.effects[i].transform;
			}
		}
		// No effect in AppConfig uses this string id.
		throw new AssertionError();
	}

	/** Pitch in Hz of the 400 samples from start, by autocorrelation over lags 20..100. */
	static double pitch(int[] s, int start) {
		int best = 0;
		double bestCorr = 0;
		// Lags 20 to 100 at 8 kHz cover 400 Hz down to 80 Hz. For example, a best lag of 50 gives
		// 160 Hz.
		for (int lag = 20; lag <= 100; lag++) {
			double c = 0, e = 0;
			for (int i = start; i < start + 400; i++) {
				c += (double) s[i] * s[i + lag];
				e += (double) s[i + lag] * s[i + lag];
			}
			// Only the lagged window's energy is divided out. The unlagged window is the same for
			// every lag, so the scores still rank fairly.
			c = e == 0 ? 0 : c / Math.sqrt(e);
			if (c > bestCorr) {
				bestCorr = c;
				best = lag;
			}
		}
		// Zero means no lag gave a positive correlation, as on silence.
		return best == 0 ? 0 : 8000.0 / best;
	}

	static double peak(int[] s) {
		int p = 0;
		for (int v : s) {
			p = Math.max(p, Math.abs(v));
		}
		return p;
	}

	static void assertNear(String what, double expected, double actual, double tolerance) {
		assertTrue(what + ": expected about " + expected + ", was " + actual, Math.abs(actual - expected) <= tolerance);
	}

	@Test
	public void backwardsReversesAndNoEffectCopies() {
		int[] in = voice(11000);
		int[] back = run(effect(Strings.backwards), in);
		for (int i = 0; i < in.length; i++) {
			// Backwards must be an exact reversal: output sample i equals input sample n-1-i.
			assertEquals(in[in.length - 1 - i], back[i]);
		}
		assertArrayEquals(in, run(effect(Strings.noEffect), in));
	}

	@Test
	public void highAndLowPitchMoveThePitchAtTheSameLength() {
		int[] in = voice(11000);
		int[] high = run(effect(Strings.highPitch), in);
		int[] low = run(effect(Strings.lowPitch), in);
		// The check runs at t = 1000, 3000, 5000 and 7000. The length tolerance is 3% of 16000,
		// which is 480 samples.
		for (int t = 1000; t <= 7000; t += 2000) {
			assertNear("high pitch at " + t, 1.5, pitch(high, t) / pitch(in, t), 0.12);
			assertNear("low pitch at " + t, 0.7, pitch(low, t) / pitch(in, t), 0.08);
		}
		assertNear("high pitch length", in.length, high.length, in.length * 0.03);
		assertNear("low pitch length", in.length, low.length, in.length * 0.03);
	}

	@Test
	public void fastTalkerShortensWithoutRaisingThePitch() {
		int[] in = voice(11000);
		int[] fast = run(effect(Strings.fastTalker), in);
		// The expected length is 9600 samples. Output time t matches input time t/0.6, so t = 1200
		// is compared with input sample 2000.
		assertNear("fast talker length", in.length * 0.6, fast.length, in.length * 0.03);
		for (int t = 1200; t <= 7200; t += 2000) {
			assertNear("fast talker pitch at " + t, 1, pitch(fast, t) / pitch(in, (int) (t / 0.6)), 0.08);
		}
	}

	@Test
	public void drunkLetsThePitchWobble() {
		int[] in = voice(11000);
		int[] drunk = run(effect(Strings.drunk), in);
		double min = 9, max = 0;
		for (int t = 1200; t <= 9000; t += 600) {
			// This assumes drunk stretches time by 1.2. Output sample 9000 is compared with input
			// sample 7500. The ratio must vary by more than 0.05 yet stay within 0.8 to 1.2.
			double ratio = pitch(drunk, t) / pitch(in, (int) (t / 1.2));
			min = Math.min(min, ratio);
			max = Math.max(max, ratio);
		}
		assertTrue("pitch ratio varies from " + min + " to " + max, max - min > 0.05 && min > 0.8 && max < 1.2);
	}

	@Test
	public void robotFlattensAndIntonationFlipMirrorsThePitch() {
		int[] in = voice(11000);
		int[] robot = run(effect(Strings.robot), in);
		int[] flip = run(effect(Strings.intonationFlip), in);
		assertEquals(in.length, robot.length);
		for (int t = 1000; t <= 15000; t += 2000) {
			// The expected pitch is 8000/90, about 88.9 Hz: a fixed lag of 90 samples whatever the
			// input pitch does.
			assertNear("robot pitch at " + t, 8000.0 / 90, pitch(robot, t), 3);
		}
		// the input rises from about 125 Hz to 195 Hz, so the flipped pitch falls
		assertTrue(pitch(in, 1000) + 50 < pitch(in, 15000));
		assertTrue(pitch(flip, 1000) > pitch(flip, 15000) + 40);
	}

	@Test
	public void intonationFlipKeepsTheMeanPitchOfAShortRecording() {
		// This takes 1600 samples, 0.2 s. The window at 400 then reads samples 400 to 899.
		int[] in = java.util.Arrays.copyOf(voice(11000), 1600);
		int[] flip = run(effect(Strings.intonationFlip), in);
		assertNear("flipped pitch", 1, pitch(flip, 400) / pitch(in, 400), 0.06);
	}

	@Test
	public void interpolateSpreadsTheSourceOverTheOutputSpan() {
		int[] ramp = { 0, 1024, 2048, 3072, 4096, 5120 };
		int[] out = new int[7];
		// Source indices 0 to 4 map onto output indices 2 to 6, both ends inclusive. Output
		// indices 0 and 1 stay zero, and ramp[5] is never read.
		WavProcessor.interpolate(ramp, 0, 4, out, 2, 6);
		assertArrayEquals(new int[] { 0, 0, 0, 1024, 2048, 3072, 4096 }, out);
	}

	@Test
	public void normalizerLevelsAQuietSignal() {
		// An amplitude of 500 keeps the peak under 2000, so the normaliser has to raise the signal
		// strongly.
		int[] quiet = voice(500);
		assertTrue(peak(quiet) < 2000);
		int[] level = run(AppConfig.normalizer, quiet);
		assertEquals(quiet.length, level.length);
		assertTrue(peak(level) > 25000 && peak(level) <= 32767);
		// the fade-in ends at full level, with no jump where it ends
		int[] before = java.util.Arrays.copyOfRange(level, 1900, 2048);
		int[] after = java.util.Arrays.copyOfRange(level, 2048, 2196);
		assertNear("level across the end of the fade", 1, (double) peak(before) / peak(after), 0.1);
	}

	@Test
	public void processorRejectsIllegalStateAndProgress() {
		WavProcessor copier = new ChunkedArrayCopier();
		try {
			// Calling process before start must throw an error naming the illegal state.
			copier.process();
			fail("process before start");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("illegal state"));
		}
		WavProcessor backwards = new WavProcessor() {
			int progress = 600;

			protected void init() {
			}

			protected int step() {
				// This returns 500 on the first call and 400 on the next. The drop must make
				// process throw, leaving state -1.
				return progress -= 100;
			}

			protected void release() {
			}
		};
		backwards.start(new int[10], 8000);
		assertEquals(500, backwards.process());
		try {
			backwards.process();
			fail("progress went back");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("Illegal progress"));
		}
		assertEquals(-1, backwards.getState());
	}
}
