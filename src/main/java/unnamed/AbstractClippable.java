package unnamed;

import com.pelbelor.bc.Rectangle;

public abstract class AbstractClippable implements Renderable {
  protected Rectangle bounds = new Rectangle();
  
  /**
   * Fills region with bounds.
   */
  public final void computeDirty(Rectangle region) {
    // The result of the repaint test is discarded, so this only forwards bounds to the region.
    region.needsRepaint(bounds);
  }
  
  public boolean needsRepaint(Rectangle cliprect) {
    return bounds.needsRepaint(cliprect);
  }
}
