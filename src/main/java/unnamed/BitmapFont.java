package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap font - a very simple bitmap font implementation.
 */
public final class BitmapFont {
	private String fontName;
	private float  fontSize;
	private Glyph[] glyphs;
	private int     glyphCount;
	private int     lineHeight;
	private int     ascent;
	private int     descent;


	/** Creates dummy "n/a" font with a single invalid replacement glyph. */
	public BitmapFont() {
		this.glyphCount = 0;
		this.lineHeight = 12;
		this.ascent = 0;
		this.descent = 0;
		this.fontName = "n/a";
		this.fontSize = 0f;

		this.glyphs = new Glyph[200];
		this.addDefaultGlyph(10);
	}

	/**
	 * Creates new font object with the given parameters.
	 *
	 * @param fontName
	 *            user-friendly name of the font
	 * @param fontSize
	 *            original font size
	 * @param lineHeight
	 *            line spacing in pixels
	 */
	private BitmapFont(String fontName, float fontSize, int lineHeight) {
		if (fontName == null || fontSize < 1f || lineHeight < 1)
			throw new IllegalArgumentException();

		this.fontName = fontName;
		this.fontSize = fontSize;
		this.lineHeight = lineHeight;
		this.glyphCount = 0;

		this.glyphs = new Glyph[200];
		this.addDefaultGlyph(10);
	}


	/** Reads font file from the given stream and closes it. Returns null on error. */
	public static BitmapFont read(InputStream input) {
		@SuppressWarnings("resource")
		DataInputStream dis = new DataInputStream(input);
		BitmapFont font = null;

		try {
			// check "BMF" identifier and version 1
			if (dis.readByte() != 0x42) throw new IOException();
			if (dis.readByte() != 0x4D) throw new IOException();
			if (dis.readByte() != 0x46) throw new IOException();
			if (dis.readByte() != 0x01) throw new IOException();

			// read header information
			String name = dis.readUTF();
			float size = dis.readFloat();
			int lineHeight = dis.readByte();
			int numChars = dis.readShort();
			if (name == null) name = "n/a";
			if (size < 1f) size = 123f;

			// create font
			font = new BitmapFont(name, size, lineHeight);

			// read glyphs
			for (int i = 0; i < numChars; i++)
				font.addGlyph(Glyph.read(dis));

			// add line feed glyph
			font.addGlyph(new Glyph(10, 0, 0, 0));
		} catch (Exception e) {
			return null;
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
				/* suppress it */
			}

			try {
				input.close();
			} catch (Exception e) {
				/* suppress it */
			}
		}

		return font;
	}

	/** Returns distance in pixels between lines of text. */
	public final int getLineHeight() {
		return this.lineHeight;
	}

	/** Returns the ascent in pixels, measured to the baseline. */
	public final int getAscent() {
		return this.ascent;
	}

	/** Adds the given glyph to this font. */
	private void addGlyph(Glyph glyph) {
		if (glyph.codePoint == 10) {
			glyph = new Glyph(10, glyph.advance, 0, 0);
		} else if (glyph.codePoint == 32) {
			glyph = new Glyph(32, glyph.advance, 0, 0);
		} else if (glyph.codePoint == 160) {
			glyph = new Glyph(160, glyph.advance, 0, 0);
		}

		int glyphAscent = -glyph.offsetY;
		int glyphDescent = 0;
		if (glyph.bitmap != null)
			glyphDescent = glyph.offsetY + glyph.height;
		if (glyphAscent > this.ascent)
			this.ascent = glyphAscent;
		if (glyphDescent > this.descent)
			this.descent = glyphDescent;

		int idx = 0;
		for (idx = 0; idx < this.glyphCount && this.glyphs[idx].codePoint < glyph.codePoint; idx++);
		if (idx < this.glyphCount && this.glyphs[idx].codePoint == glyph.codePoint) {
			this.glyphs[idx] = glyph;
			return;
		} else if (this.glyphCount + 1 >= this.glyphs.length) {
			int newCapacity = this.glyphCount + 10;
			if (newCapacity < this.glyphCount) newCapacity = this.glyphCount;
			Glyph[] tmp = new Glyph[newCapacity];
			for (int i = 0; i < this.glyphCount; i++)
				tmp[i] = this.glyphs[i];
			this.glyphs = tmp;
		}

		for (int i = this.glyphCount; i > idx; i--)
			this.glyphs[i] = this.glyphs[i - 1];
		this.glyphs[idx] = glyph;
		if (glyph.codePoint == '\u0020')
			this.addDefaultGlyph(glyph.advance);
		this.glyphCount++;
	}

	/**
	 * Returns the glyph for the specified code point.
	 *
	 * @param codePoint
	 *            Unicode code point
	 */
	public final Glyph getGlyph(int codePoint) {
		// binary search glyph
		int lower = 0;
		int upper = this.glyphCount - 1;
		while (lower <= upper) {
			int middle = (lower + upper) >> 1;
			if (codePoint > this.glyphs[middle].codePoint) {
				lower = middle + 1;
			} else if (codePoint < this.glyphs[middle].codePoint) {
				upper = middle - 1;
			} else {
				return this.glyphs[middle];
			}
		}

		System.err.println(new StringBuffer("BitMapFont: Missing character for code point: ").append(codePoint).toString());
		return this.glyphs[0];
	}

	/** Prepares a default replacement glyph for invalid characters. */
	private void addDefaultGlyph(int width) {
		int height = width;
		byte[] pixels = new byte[width * height];
		for (int i = 0; i < width; i++)
			pixels[i] = (byte) 15;
		for (int i = 0; i < width; i++)
			pixels[i + (height - 1) * width] = (byte) 15;
		for (int i = 0; i < height; i++)
			pixels[i * width] = (byte) 15;
		for (int i = 0; i < height; i++)
			pixels[width - 1 + i * width] = (byte) 15;
		Glyph glyph = new Glyph('\u0000', pixels, width, height, width, 0, -height);
		this.addGlyph(glyph);
	}

	/** Returns human-readable string description of this font. */
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(new StringBuffer("original font name: ").append(this.fontName).append("\n").toString());
		buf.append(new StringBuffer("original font size: ").append(this.fontSize).append("\n").toString());
		buf.append(new StringBuffer("line height:        ").append(this.lineHeight).append("\n").toString());
		buf.append(new StringBuffer("numChars:           ").append(this.glyphCount).append("\n").toString());
		for (int i = 0; i < this.glyphCount; i++)
			buf.append(new StringBuffer(String.valueOf(this.glyphs[i].toString())).append("\n").toString());
		return buf.toString();
	}

	/**
	 * Returns how many pixels it would take to draw a given piece of text.
	 *
	 * @param text
	 *            text to measure
	 */
	public final int measureWidth(String text) {
		int numGlyphs = text.length() - 1;
		if (numGlyphs < 0) return 0;

		int width = 0;
		int i = 0;

		Glyph glyph = this.getGlyph(text.charAt(i));
		if (glyph.bitmap != null)
			width -= glyph.offsetX;
		for (i = 0; i < numGlyphs; i++)
			width += this.getGlyph(text.charAt(i)).advance;
		width += this.getGlyph(text.charAt(i)).offsetX + this.getGlyph(text.charAt(i)).width;

		return width;
	}

	/**
	 * Draws a line of text onto the given image buffer at the given position,
	 * clipped to the given clipping rectangle.
	 *
	 * @param text
	 *            string with text to draw
	 * @param dst
	 *            image buffer in which to draw
	 * @param dstX
	 *            x position (in pixels) relative to the left buffer edge
	 * @param dstY
	 *            y position (in pixels) relative to the top buffer edge
	 * @param clipX
	 *            clipping rectangle left edge
	 * @param clipY
	 *            clipping rectangle top edge
	 * @param clipWidth
	 *            clipping rectangle width
	 * @param clipHeight
	 *            clipping rectangle height
	 * @param color
	 *            color ARGB value
	 */
	public final void drawClipped(String text, ImageBuffer dst, int dstX, int dstY, int clipX, int clipY, int clipWidth, int clipHeight, int color) {
		// text very short or clipping rectangle entirely outside bounding box
		if (text == null || text.length() < 1) return;
		int width = this.measureWidth(text);
		if (!(clipX < dstX + width && clipY < dstY + this.ascent + this.descent && clipX + clipWidth > dstX && clipY + clipHeight > dstY)) return;
		if (clipX <= dstX && clipY <= dstY && clipX + clipWidth >= dstX + width && clipY + clipHeight >= dstY + this.ascent + this.descent) {
			// use normal drawString() method if clipping
			// rectangle encloses all of text
			this.drawString(text, dst, dstX, dstY, color);
			return;
		}
		int len = text.length();
		if (len < 1) return;

		int x = dstX;
		Glyph glyph = this.getGlyph(text.charAt(0));
		if (glyph.bitmap != null)
			x -= glyph.offsetX;
		int y = dstY + this.ascent;
		for (int i = 0; i < len; i++) {
			glyph = this.getGlyph(text.charAt(i));
			if (glyph.bitmap != null)
				glyph.blendClipped(dst, x + glyph.offsetX, y + glyph.offsetY, clipX, clipY, clipWidth, clipHeight, color);
			x += glyph.advance;
		}
	}

	/**
	 * Draws a line of text onto the given image buffer at the given position.
	 *
	 * @param text
	 *            string with text to draw
	 * @param dst
	 *            image buffer in which to draw
	 * @param dstX
	 *            x position (in pixels) relative to the left buffer edge
	 * @param dstY
	 *            y position (in pixels) relative to the top buffer edge
	 * @param color
	 *            color ARGB value
	 */
	public final void drawString(String text, ImageBuffer dst, int dstX, int dstY, int color) {
		// nothing to draw
		if (text == null) return;

		int len = text.length();
		if (len < 1) return;
		int x = dstX;
		Glyph glyph = this.getGlyph(text.charAt(0));
		if (glyph.bitmap != null)
			x -= glyph.offsetX;
		int y = dstY + this.ascent;
		for (int i = 0; i < len; i++) {
			glyph = this.getGlyph(text.charAt(i));
			if (glyph.bitmap != null)
				glyph.blend(dst, x + glyph.offsetX, y + glyph.offsetY, color);
			x += glyph.advance;
		}
	}
}
