/*
 * Keeps one bounds rectangle for a renderable subclass, copying it out through getBounds and
 * replacing it through setBounds.
 */
package unnamed;

import com.pelbelor.bc.Rectangle;

public abstract class AbstractClippable implements Renderable {
  protected Rectangle bounds = new Rectangle();
  
  /**
   * Fills region with bounds.
   */
  public final void getBounds(Rectangle region) {
    region.setBounds(bounds);
  }
  
  public boolean setBounds(Rectangle newBounds) {
    return bounds.setBounds(newBounds);
  }
}
