package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.RegionUpdater;

/**
 * Image drawn at its bounds, with the image loaded and positioned through a resource id string.
 */
public final class ImageItem
extends AbstractClippable {
    private int imageId;

    public final void load(String path, boolean premultiply, boolean opaque) {
        int oldX = this.bounds.x;
        int oldY = this.bounds.y;
        // The premultiply argument is ignored; the image is always premultiplied.
        int resourceId = Resources.addNamedResource(path, true, opaque);
        this.imageId = resourceId;
        if (this.imageId != Resources.NONE) {
            this.bounds.width = Resources.getImage(this.imageId).width;
            this.bounds.height = Resources.getImage(this.imageId).height;
        } else {
            this.bounds.width = 0;
            this.bounds.height = 0;
        }
        // Restores the position after the size is taken from the image.
        this.bounds.x = oldX;
        this.bounds.y = oldY;
        // the path may carry a position: x, y, w, h or prefix, x, y, w, h
        int[] tmp = new int[8];
        int cnt = HexUtil.parseInts(path, tmp);
        // A parsed position is applied only when its size matches the loaded image, which guards
        // against unrelated numbers in the path.
        if (cnt == 4 && tmp[2] == this.bounds.width && tmp[3] == this.bounds.height) {
            this.setPosition(tmp[0], tmp[1]);
        } else if (cnt == 5 && tmp[3] == this.bounds.width && tmp[4] == this.bounds.height) {
            this.setPosition(tmp[1], tmp[2]);
        }
    }

    public final int getImageId() {
        return this.imageId;
    }

    private void setPosition(int x, int y) {
        this.bounds.x = x;
        this.bounds.y = y;
    }

    public final boolean setBounds(Rectangle newBounds) {
        // Takes only the position; the size stays the image's, and true means the sizes matched.
        this.bounds.x = newBounds.x;
        this.bounds.y = newBounds.y;
        if (newBounds.width == this.bounds.width && newBounds.height == this.bounds.height) {
            return true;
        }
        return false;
    }

    public final void draw(ImageBuffer display, int x, int y, RegionUpdater dirtyRect, PixelProps ps) {
        if (this.imageId == Resources.NONE) {
            return;
        }
        PixelProps props = PixelProps.obtain();
        props.combine(null, ps);
        ImageCompositor.compositeRegion(display, Resources.getImage(this.imageId), this.bounds.x, this.bounds.y, dirtyRect, props);
        props.recycle();
    }

    public final String toString() {
        StringBuffer str;
        (str = new StringBuffer()).append("PaImage ");
        HexUtil.appendHex(str, this.hashCode());
        str.append(": ");
        // Appends "null" when the image is not loaded.
        str.append(Resources.getImage(this.imageId));
        str.append(", ");
        str.append(this.bounds.toString());
        return str.toString();
    }
}
