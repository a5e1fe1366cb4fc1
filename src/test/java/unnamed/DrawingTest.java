package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.pelbelor.bc.Rectangle;

public class DrawingTest {
	@Test
	public void resourceNamesGiveTheirNumbers() {
		int[] out = new int[4];
		// " - " separates the numbers, while a minus just before a digit, as in "_-5", is a sign.
		assertEquals(2, HexUtil.parseInts("/img/bar_10 - 20.png", out));
		assertEquals(10, out[0]);
		assertEquals(20, out[1]);
		assertEquals(2, HexUtil.parseInts("/img/bar_-5_7.png", out));
		assertEquals(-5, out[0]);
	}

	/** A one-row image of width 240 in one grey, shrunk into 16-pixel blocks from source column x. */
	static int[] downscaled(int x) {
		ImageBuffer src = new ImageBuffer(240, 1);
		src.fill(0xFF808080);
		ImageBuffer dst = new ImageBuffer(31, 1);
		ImageCompositor.downscaleSixteenfold(src, dst, x, 0);
		return dst.pixels;
	}

	@Test
	public void downscaleAveragesEachBlockUpToTheLast() {
		int[] whole = downscaled(0);
		int[] grey = new int[15];
		Arrays.fill(grey, 0xFF808080);
		// 240 / 16 gives 15 whole blocks, so only the first 15 are compared.
		assertArrayEquals(grey, Arrays.copyOf(whole, 15));
		// eight pixels in the first and in the last block
		int[] shifted = downscaled(8);
		assertEquals(shifted[0], shifted[15]);
	}

	@Test
	public void stretcherWithoutImageKeepsTheCallersRectangle() {
		Rectangle r = new Rectangle(10, 20, 30, 40);
		PaStretcher stretcher = new PaStretcher();
		stretcher.setBounds(r);
		assertEquals(new Rectangle(10, 20, 30, 40), r);
		// A stretcher without an image reports a height of 0.
		assertEquals(0, Rectangle.getHeight(stretcher));
	}
}
