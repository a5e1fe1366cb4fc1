/*
 * Draws one string, looked up by text id, in one bitmap font at the label's bounds, clipped to the
 * region being repainted and coloured through the pixel properties. Width and height are measured
 * once in the constructor; afterwards only the position changes.
 */
package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.RegionUpdater;

public final class TextLabel extends AbstractClippable {
	private int textId;
	private int fontId;
	private int color;

	public TextLabel() {
	}

	public TextLabel(int textId, int fontId, int paddingX, int paddingY, int y) {
		// color is only set to -1 by this constructor; the no-argument constructor leaves it at
		// 0.
		this.color = -1;
		this.textId = textId;
		this.fontId = fontId;
		if (fontId != Resources.NONE && textId != Resources.NONE) {
			BitmapFont font = Resources.getFont(fontId);
			String text = Resources.getString(textId);
			// With either id NONE the size is left unmeasured, and paint also draws nothing.
			this.bounds.width = font.measureWidth(text);
			this.bounds.height = font.getLineHeight();
		}

		this.bounds.x = 0;
		this.bounds.y = y;
	}

	final public void setColor(int color) {
		this.color = color;
	}

	final public boolean setBounds(Rectangle rect) {
		// Only the position is copied; the measured width and height are kept.
		this.bounds.x = rect.x;
		this.bounds.y = rect.y;
		return rect.equals(this.bounds);
	}

	final public void paint(ImageBuffer imgBuffer, int x, int y, RegionUpdater clipRect, PixelProps props) {
		if (this.textId != Resources.NONE && this.fontId != Resources.NONE) {
			// A pooled rectangle and pooled props are taken here and recycled at the end of this
			// branch.
			Rectangle rect = Rectangle.obtainZero();
			PixelProps combined = PixelProps.obtain();
			Rectangle.setRectFrom(rect, this.bounds);
			Rectangle.offset(rect, 0, 0);
			// The text origin is taken before intersecting, so clipping trims the drawn area
			// without moving the text.
			x = rect.x;
			y = rect.y;
			Rectangle.intersect(rect, clipRect);
			combined.combine(null, null);
			int argb = ImageBuffer.applyProps(this.color, combined);
			Resources.getFont(this.fontId).drawClipped(Resources.getString(this.textId), imgBuffer, x, y, rect.x, rect.y, rect.width, rect.height, argb);
			rect.recycle();
			combined.recycle();
		}

	}

	final public String toString() {
		StringBuffer text;
		(text = new StringBuffer()).append("PaTextLabel ");
		HexUtil.appendHex(text, this.hashCode());
		text.append(": ");
		text.append(Resources.getString(this.textId));
		text.append(", ");
		text.append(this.fontId);
		text.append(", ");
		HexUtil.appendHex(text, this.color);
		text.append(", ");
		text.append(this.bounds.toString());
		return text.toString();
	}
}
