package com.pelbelor.bc;

/**
 * Anything with bounds on the canvas, so that a caller can repaint, clip to or move just that area.
 */
public interface RegionUpdater {

	/**
	 * Takes the bounds from r, as far as the implementation accepts them; true when they were taken
	 * as given.
	 */
	public abstract boolean setBounds(Rectangle r);

	/**
	 * Fills the given rectangle with the bounds; the rectangle is shared and reused between calls.
	 */
	public abstract void getBounds(Rectangle r);
}
