/*
 * Each test configures a TextBlock with a font, width, alignment and text. It then measures either
 * the reported text height against the font's line height or the drawn ink columns in a 240 x 100
 * frame.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

public class TextBlockTest {
	static final int FONT = AppConfig.fontSmall;

	/**
	 * Alignment 4 is used for left, 16 for centre and 8 for right; the block is always 100 pixels
	 * tall.
	 */
	static TextBlock block(String text, int width, int align) {
		TextBlock b = new TextBlock();
		Rectangle.setSize(b, width, 100);
		b.clearTint(-1);
		b.setAlignment(align);
		b.setFont(FONT);
		b.setText(Resources.addText(text));
		return b;
	}

	/** Columns of a 240 x 100 frame where the block drew something. */
	static int[] inkColumns(TextBlock b) {
		ImageBuffer frame = new ImageBuffer(240, 100);
		b.draw(frame, 0, 0, b, null);
		// These are the first and last columns with any non-zero pixel, or -1 and -1 when nothing
		// is drawn.
		int first = -1, last = -1;
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 100; y++) {
				if (frame.getPixel(x, y) != 0) {
					if (first < 0) {
						first = x;
					}
					last = x;
				}
			}
		}
		return new int[] { first, last };
	}

	@Test
	public void breaksLinesAtWordsAndParagraphs() {
		int line = Resources.getFont(FONT).getLineHeight();
		int oneLine = block("Record voice", 200, 4).getTextHeight();
		assertTrue(oneLine > 0 && oneLine <= line);
		int narrow = block("Record voice", 50, 4).getTextHeight();
		// At width 50, "Record voice" must wrap to exactly two lines.
		assertTrue(narrow > line && narrow <= 2 * line);
		int paragraphs = block("Record\n\nvoice", 200, 4).getTextHeight();
		assertTrue(paragraphs > 2 * line && paragraphs <= 3 * line);
	}

	@Test
	public void alignsEachLineLeftCentredOrRight() {
		int[] left = inkColumns(block("Ok", 200, 4));
		int[] centre = inkColumns(block("Ok", 200, 16));
		int[] right = inkColumns(block("Ok", 200, 8));
		int width = left[1] - left[0];
		assertTrue(left[0] <= 1);
		// The midpoint of the ink must lie within 2 pixels of 100, the centre of the 200-wide
		// block.
		assertTrue(Math.abs((centre[0] + centre[1]) / 2 - 100) <= 2);
		assertTrue(right[1] >= 197 && right[1] <= 199);
		assertEquals(width, right[1] - right[0]);
	}
}
