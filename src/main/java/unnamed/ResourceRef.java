package unnamed;

import com.pelbelor.bc.Game;

/**
 * A reference to a read-only application resource that can be disposed of if no longer needed.
 */
public final class ResourceRef implements Resource {
  private String path;
  private BitmapFont resource;
  
  public ResourceRef(String path) {
    this.path = path;
  }
  
  /**
   * Loads the font lazily and reloads it after dispose(). The path is resolved relative to the
   * Game class.
   */
  public final Object get() {
    if (resource == null) {
      resource = BitmapFont.read(Game.class.getResourceAsStream(path));
    }
    return resource;
  }
  
  public final void dispose() {
    resource = null;
  }
}
