/*
 * Checks Rectangle's alignment codes, inclusive edges, intersection and clipping, and that its
 * pool hands back recycled objects.
 */
package com.pelbelor.bc;

import static org.junit.Assert.*;

import org.junit.Test;

public class RectangleTest {
	static void assertRect(int x, int y, int w, int h, Rectangle r) {
		assertEquals(new Rectangle(x, y, w, h), r);
	}

	@Test
	public void alignmentCodesPlaceTheAnchorPoint() {
		Rectangle footer = new Rectangle(0, 0, 240, 32);
		// 6 is bottom plus left: the anchor is (0, 31), so y becomes 319 - 31 = 288.
		Rectangle.setAligned(footer, 6, 0, 319);
		assertRect(0, 288, 240, 32, footer);
		// 10 is right plus bottom: offsets 239 and 31 cancel the target (239, 31), putting the
		// footer back at 0, 0.
		Rectangle.setAligned(footer, 10, 239, 31);
		assertRect(0, 0, 240, 32, footer);

		Rectangle screen = new Rectangle(0, 0, 240, 320);
		Rectangle menu = new Rectangle(10, 70, 220, 100);
		// Screen centre (120, 160) moved by -24 is (120, 136); menu centre offset (110, 50) gives
		// (10, 86).
		Rectangle.setAlignedToRect(menu, 16, screen, 16, 0, -24);
		assertRect(10, 86, 220, 100, menu);
		// 17: top edge, centred across
		Rectangle box = new Rectangle(0, 0, 180, 20);
		Rectangle.setAlignedToRect(box, 17, menu, 17, 0, 30);
		assertRect(30, 116, 180, 20, box);
		// 9 is top plus right: menu right edge 10 + 219 = 229, minus the box offset 179, gives x =
		// 50.
		Rectangle.setAlignedToRect(box, 9, menu, 9, 0, 0);
		assertRect(50, 86, 180, 20, box);
	}

	@Test
	public void edgesAreInclusive() {
		Rectangle r = new Rectangle(10, 20, 30, 40);
		assertEquals(20, Rectangle.getEdge(r, 1));
		assertEquals(59, Rectangle.getEdge(r, 2));
		assertEquals(10, Rectangle.getEdge(r, 4));
		assertEquals(39, Rectangle.getEdge(r, 8));
		assertEquals(40, Rectangle.getHeight(r));
	}

	@Test
	public void intersectionAndClipping() {
		Rectangle r = new Rectangle(-10, -10, 50, 50);
		Rectangle.clip(r, 30, 20);
		assertRect(0, 0, 30, 20, r);
		Rectangle.intersect(r, new Rectangle(20, 10, 100, 100));
		assertRect(20, 10, 10, 10, r);
		assertTrue(Rectangle.hasArea(r));
		Rectangle.intersect(r, new Rectangle(50, 50, 5, 5));
		assertFalse(Rectangle.hasArea(r));

		Rectangle a = new Rectangle(0, 0, 10, 10);
		assertTrue(Rectangle.intersects(a, new Rectangle(9, 9, 5, 5)));
		// Touching at x = 10 leaves a zero-width overlap, so no area.
		assertFalse(Rectangle.intersects(a, new Rectangle(10, 0, 5, 5)));
		assertTrue(Rectangle.contains(a, new Rectangle(0, 0, 10, 10)));
		assertFalse(Rectangle.contains(a, new Rectangle(1, 1, 10, 9)));
	}

	@Test
	public void poolHandsBackRecycledRectangles() {
		Rectangle r = Rectangle.obtain(1, 2, 3, 4);
		r.recycle();
		Rectangle again = Rectangle.obtainZero();
		// The pool is last in, first out, and obtainZero resets the reused object's fields.
		assertSame(r, again);
		assertRect(0, 0, 0, 0, again);
		Rectangle other = Rectangle.obtainFrom(new Rectangle(5, 6, 7, 8));
		assertNotSame(again, other);
		assertRect(5, 6, 7, 8, other);
	}
}
