/*
 * Defers creating an image until get is first called, then caches it. An instance either loads a
 * classpath resource, optionally premultiplied and flagged opaque, or allocates a blank buffer of
 * a fixed size; dispose drops the buffer so the next get rebuilds it.
 */
package unnamed;

import com.pelbelor.bc.Game;

public final class LazyImage implements Resource {
    private ImageBuffer image;
    private String resourcePath;
    private boolean premultiply;
    private boolean opaque;
    private int width;
    private int height;

    public LazyImage(String path, boolean premultiply, boolean opaque) {
        this.resourcePath = path;
        this.premultiply = premultiply;
        this.opaque = opaque;
    }

    public LazyImage(final int width, final int height) {
        this.resourcePath = null;
        this.premultiply = false;
        this.opaque = false;
        this.width = width;
        this.height = height;
    }

    /**
     * If loading yields null, image stays null, so get returns null and retries on the next call.
     */
    public final Object get() {
        if (this.image == null) {
            if (this.resourcePath != null) {
                // Resources are read relative to Game, so paths must suit its getResourceAsStream.
                this.image = Game.loadImage(Game.class.getResourceAsStream(this.resourcePath));
                if (this.image != null) {
                    if (this.premultiply) {
                        this.image.premultiply();
                    }
                }
                if (this.image != null) {
                    if (this.opaque) {
                        this.image.opaque = true;
                    }
                }
            } else {
                this.image=new ImageBuffer(this.width, this.height);
            }
        }
        return this.image;
    }

    public final void dispose() {
        // The path constructor leaves width at 0, so both kinds release their buffer unless the
        // size constructor got width -1.
        if (width != -1) {
            image = null;
        }
    }
}
