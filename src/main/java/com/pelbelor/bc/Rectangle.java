package com.pelbelor.bc;

/**
 * Pooled rectangle; the static helpers read any RegionUpdater with getBounds and change it with
 * setBounds. Alignment and edge codes: 1 top, 2 bottom, 4 left, 8 right, 16 centre; an axis with
 * neither of its edge bits is centred. Right and bottom edges are inclusive.
 */
public final class Rectangle implements RegionUpdater {

	public int x, y, width, height;

	/**
	 * Instances form a singly linked free list headed by pool. It is not synchronized.
	 */
	private Rectangle nextPooled;
	private static Rectangle pool;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Takes the head of the free list, or makes a new rectangle when the list is empty. All four
	 * fields are overwritten, so nothing from the last use stays.
	 */
	public static final Rectangle obtain(int x, int y, int width, int height) {
		Rectangle r = pool;
		if (r == null) {
			return new Rectangle(x, y, width, height);
		}
		// The rectangle is unlinked before it is handed out, so a later recycle of another
		// instance cannot reach it through this link.
		pool = r.nextPooled;
		r.nextPooled = null;
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}

	public static final Rectangle obtainZero() {
		return obtain(0, 0, 0, 0);
	}

	public static final Rectangle obtainFrom(RegionUpdater src) {
		Rectangle r = obtainZero();
		src.getBounds(r);
		return r;
	}

	/**
	 * Pushes this onto the free list. Afterwards the caller must not use it again, and must
	 * recycle it only once for each obtain.
	 */
	public final void recycle() {
		nextPooled = pool;
		pool = this;
	}

	/**
	 * Takes r's position and size; the size is always accepted, so this is always true.
	 */
	public final boolean setBounds(Rectangle r) {
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
		return true;
	}

	public final void getBounds(Rectangle r) {
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
	}

	public static final void setRect(RegionUpdater r, int x, int y, int width, int height) {
		Rectangle tmp = obtain(x, y, width, height);
		// tmp goes back to the pool right after this call, so setBounds must copy its values, not
		// keep the reference.
		r.setBounds(tmp);
		tmp.recycle();
	}

	public static final void setRectFrom(Rectangle dst, RegionUpdater src) {
		src.getBounds(dst);
	}

	public static final void setSize(RegionUpdater r, int width, int height) {
		Rectangle tmp = obtainFrom(r);
		// tmp is still held while setRect obtains its own rectangle, so the two are different
		// instances.
		setRect(r, tmp.x, tmp.y, width, height);
		tmp.recycle();
	}

	public static final void setPosition(RegionUpdater r, int x, int y) {
		Rectangle tmp = obtainFrom(r);
		setRect(r, x, y, tmp.width, tmp.height);
		tmp.recycle();
	}

	public static final void offset(RegionUpdater r, int dx, int dy) {
		Rectangle tmp = obtainFrom(r);
		setRect(r, tmp.x + dx, tmp.y + dy, tmp.width, tmp.height);
		tmp.recycle();
	}

	/**
	 * Moves r so that its anchor point for align lies at (x, y).
	 */
	public static final void setAligned(RegionUpdater r, int align, int x, int y) {
		Rectangle tmp = obtainFrom(r);
		// With align 6 (bottom and left) on a rectangle 32 high, the anchor is (0, 31), so y 319
		// places the top at 288.
		setPosition(r, x - anchor(align & 12, 4, 8, tmp.width), y - anchor(align & 3, 1, 2, tmp.height));
		tmp.recycle();
	}

	/**
	 * Moves r so that its anchor point for align lies at ref's anchor point for refAlign, plus (dx, dy).
	 */
	public static final void setAlignedToRect(RegionUpdater r, int align, RegionUpdater ref, int refAlign, int dx, int dy) {
		Rectangle tmp = obtainFrom(ref);
		setAligned(r, align, tmp.x + anchor(refAlign & 12, 4, 8, tmp.width) + dx,
				tmp.y + anchor(refAlign & 3, 1, 2, tmp.height) + dy);
		tmp.recycle();
	}

	/**
	 * Offset of the anchor point from the low edge along one axis.
	 */
	private static int anchor(int bits, int low, int high, int size) {
		// bits holds only this axis's two bits. Both bits set, or neither, gives the centre: a
		// width of 240 gives 0, 239 or 120.
		if (bits == low) {
			return 0;
		}
		if (bits == high) {
			return size - 1;
		}
		return size >> 1;
	}

	public static final int getEdge(RegionUpdater r, int edge) {
		Rectangle tmp = obtainFrom(r);
		int value;
		if (edge == 1) {
			value = tmp.y;
		} else if (edge == 2) {
			value = tmp.y + tmp.height - 1;
		} else if (edge == 4) {
			value = tmp.x;
		} else {
			value = tmp.x + tmp.width - 1;
		}
		tmp.recycle();
		return value;
	}

	public static final int getHeight(RegionUpdater r) {
		Rectangle tmp = obtainFrom(r);
		int h = tmp.height;
		tmp.recycle();
		return h;
	}

	/**
	 * r becomes its overlap with clip; with no overlap its width or height ends at 0.
	 */
	public static final void intersect(Rectangle r, RegionUpdater clip) {
		Rectangle c = obtainFrom(clip);
		// The far edges are taken before r.x and r.y are overwritten, because they are computed
		// from them.
		int x2 = Math.min(r.x + r.width, c.x + c.width);
		int y2 = Math.min(r.y + r.height, c.y + c.height);
		r.x = Math.max(r.x, c.x);
		r.y = Math.max(r.y, c.y);
		r.width = Math.max(0, x2 - r.x);
		r.height = Math.max(0, y2 - r.y);
		c.recycle();
	}

	public static final boolean intersects(Rectangle a, RegionUpdater b) {
		Rectangle tmp = obtainFrom(b);
		// Only the copy of b is clipped, so a is left unchanged. Rectangles that only touch give
		// zero area and return false.
		intersect(tmp, a);
		boolean result = hasArea(tmp);
		tmp.recycle();
		return result;
	}

	public static final boolean contains(Rectangle outer, RegionUpdater inner) {
		Rectangle tmp = obtainFrom(inner);
		// The far edges are compared as exclusive ends, so an inner rectangle equal to outer
		// counts as contained.
		boolean result = tmp.x >= outer.x && tmp.y >= outer.y && tmp.x + tmp.width <= outer.x + outer.width
				&& tmp.y + tmp.height <= outer.y + outer.height;
		tmp.recycle();
		return result;
	}

	/**
	 * Clips r to the area 0..width, 0..height.
	 */
	public static final void clip(Rectangle r, int width, int height) {
		Rectangle area = obtain(0, 0, width, height);
		intersect(r, area);
		area.recycle();
	}

	public static final boolean hasArea(Rectangle r) {
		return r.width > 0 && r.height > 0;
	}

	public final boolean equals(Object o) {
		if (!(o instanceof Rectangle)) {
			return false;
		}
		Rectangle r = (Rectangle) o;
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	public final String toString() {
		return new StringBuffer().append("Rectangle: x = ").append(x).append(", y = ").append(y)
				.append(", w = ").append(width).append(", h = ").append(height).toString();
	}
}
