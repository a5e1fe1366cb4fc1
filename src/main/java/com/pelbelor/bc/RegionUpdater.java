package com.pelbelor.bc;

/**
 * Lets a caller repaint only the dirty area of the canvas.
 */
public interface RegionUpdater {

	public abstract boolean needsRepaint(Rectangle r);

	/**
	 * Fills the given rectangle with the area to repaint; the rectangle is shared and reused
	 * between calls.
	 */
	public abstract void computeDirty(Rectangle r);
}
