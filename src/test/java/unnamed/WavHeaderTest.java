/*
 * Writes 44-byte WAV headers with WavHeader, reads them back, and checks that the reader rejects
 * headers with any single field altered.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WavHeaderTest {
	static byte[] header(int samples) {
		byte[] data = new byte[44];
		new WavHeader(samples, 0).writeHeader(data, 0);
		return data;
	}

	@Test
	public void writtenHeaderReadsBack() {
		WavHeader h = new WavHeader(header(1000));
		assertEquals(1000, h.sampleCount);
		assertEquals(8000, h.sampleRate);
		// Bytes 4 and 5 are the low half of the little-endian RIFF size: 36 + 2 × 1000 = 2036.
		assertEquals(2036, (header(1000)[4] & 0xFF) | (header(1000)[5] & 0xFF) << 8);
	}

	static void rejects(String why, byte[] data) {
		try {
			new WavHeader(data);
		} catch (Exception e) {
			return;
		}
		fail("accepted a header with " + why);
	}

	@Test
	public void rejectsEveryOtherForm() {
		rejects("43 bytes", new byte[43]);
		// Pairs are byte offset and new value. They cover the RIFF, WAVE, fmt and data tags, the
		// fmt size (18 for 16), format 3, 2 channels, byte rate, block align 4 and 8 bits.
		int[][] changes = { { 0, 'X' }, { 8, 'X' }, { 12, 'X' }, { 16, 18 }, { 20, 3 }, { 22, 2 }, { 28, 1 }, { 32, 4 },
				{ 34, 8 }, { 36, 'X' }, { 42, 0x70 } };
		for (int[] change : changes) {
			byte[] data = header(1000);
			data[change[0]] = (byte) change[1];
			rejects("byte " + change[0] + " changed", data);
		}
		byte[] empty = header(1000);
		empty[40] = empty[41] = 0;
		rejects("no samples", empty);
		try {
			// This asks for 480001 samples, one past 60 s at 8000 Hz.
			new WavHeader(8000 * 60 + 1, 0).writeHeader(new byte[44], 0);
			fail("wrote more than 60 s");
		} catch (Exception expected) {
		}
		try {
			new WavHeader(10, 0).writeHeader(new byte[43], 0);
			fail("wrote into 43 bytes");
		} catch (Exception expected) {
		}
	}
}
