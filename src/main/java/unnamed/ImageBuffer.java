/*
 * Holds an image as a width-by-height array of packed ARGB ints stored row by row, and draws into
 * it with solid and blended rectangle fills, rectangle copies and alpha blending from another
 * buffer. blendPixel adds the source to the destination scaled by the source's inverse alpha,
 * which is the premultiplied-alpha form, so blended sources are expected to be premultiplied as
 * premultiply produces. applyProps and mixColor change single colours by a PixelProps' lightness,
 * saturation and opacity. None of the drawing methods clip, so rectangles must lie inside both
 * buffers.
 */
package unnamed;

public final class ImageBuffer {
  public int width, height;
  public int[] pixels;

  /**
   * Set for images without transparency: blendImage() copies their pixels instead of blending them.
   */
  public boolean opaque;
  
  public ImageBuffer() {
    
  }
  
  /**
   * @param width at least 1
   * @param height at least 1
   */
  public ImageBuffer(int width, int height) {
    // A non-positive size leaves an empty buffer with null pixels, so any drawing call on it
    // throws.
    if (width <= 0 || height <= 0) {
      this.width = this.height = 0;
      this.pixels = null;
      return;
    }
    this.width = width;
    this.height = height;
    if (this.pixels == null || width*height != pixels.length) {
      pixels = null;
      pixels = new int[width * height];
    }
  }
  
  public final void premultiply() {
    // Scales each colour channel by (alpha+1)/256 with a shift instead of a division: alpha 0x7F
    // gives a = 128, so red 0xFF becomes 128*255>>>8 = 127. Alpha 255 leaves channels unchanged,
    // and alpha 0 turns them to 0.
    for (int i = width * height; i-- > 0;) {
      final int px = pixels[i];
      final int a = (px >>> 24)+1;
      pixels[i] = ((a-1) << 24) | 
        a*((px >>> 16) & 0xFF) >>> 8 << 16 |
        a*((px >>> 8) & 0xFF) >>> 8 << 8 |
        a*(px & 0xFF) >>> 8;
    }
  }
  
  public final int getPixel(int x, int y) {
    return pixels[x + y * width];
  }
  
  public final void fill(int c) {
    int i = width*height;
    while (i-- > 0) {
      pixels[i] = c;
    }
  }

  public final void fillRect(int c, int x, int y, int w, int h) {
    // After each row of w pixels, rowAdd moves p to the same x on the next row, and end is the
    // start of the row below the rectangle: width 10, x 2, y 1, w 3, h 2 fills 12..14 and 22..24,
    // then stops at 32.
    int p = x + y*width;
    int rowAdd = width-w;
    int end = (x) + (y+h)*width;
    while (p < end) {
      for (int rowEnd = p + w; p < rowEnd; p++) {
        pixels[p] = c;
      }
      p += rowAdd;
    }
  }
  
  public final void copyRect(ImageBuffer src, int sx, int sy, int sw, int sh, int dx, int dy) {
    final int srcWidth = src.width;
    final int[] srcpx = src.pixels;
    
    // Each index advances by its own buffer's width, because source and destination rows can
    // differ in length.
    int si = sx + sy*srcWidth;
    int di = dx + dy*width;
    while (sh-- > 0) {
      System.arraycopy(srcpx, si, pixels, di, sw);
      si += srcWidth;
      di += width;
    }
  }
  
  /**
   * Like fillRect() but blends color with surface.
   * 
   * @param c premultiplied ARGB, as the pixels of premultiplied images
   */
  public final void blendRect(int c, int x, int y, int w, int h) {
    // Alpha 0 draws nothing and alpha 255 is a plain fill, so only partial alphas reach the blend
    // loop.
    final int color_alpha = c >>> 24;
    if (color_alpha == 0) {
      return;
    }
    
    if (color_alpha == 0xFF) {
      fillRect(c, x, y, w, h);
      return;
    }

    int i = x + y*width;
    int al = color_alpha + 1;
    // ial = 256 - alpha is the surface's weight. Red and blue share one int and alpha and green
    // another, leaving 8 spare bits per channel for the multiply. rb is shifted up 8 to match
    // ial*channel before the final >>>8. Example: c = 0x80800000 and surface red 0xFF give
    // 0x80000000 + 128*0xFF0000 = 0xFF800000, so red stays 0xFF.
    int ial = 257 - al;
    int rb = (c & 0xFF00FF) << 8;
    int ag = c & 0xFF00FF00;
    int rowAdd = width-w;
    
    int end = (x) + (y+h)*width;
    while (i < end) {
      for (int rowEnd = i + w; i < rowEnd; i++) {
        int pong = pixels[i];
        pixels[i] = 
            (ag + (ial * ((pong >> 8) & 0xFF00FF)) & 0xFF00FF00)
          | (rb + (ial * ((pong) & 0xFF00FF))) >>> 8 & 0xFF00FF;
      }
      i += rowAdd;
    }
  }

  /**
   * Like copyRect() but also blends with 'this' surface.
   */
  public final void blendImage(ImageBuffer src, int sx, int sy, int sw, int sh, int dx, int dy) {
    // Opaque sources are copied row by row, with no per-pixel blending.
    if (src.opaque) {
      copyRect(src, sx, sy, sw, sh, dx, dy);
      return;
    }
    
    int[] srcpx = src.pixels;
    int si = sx + sy*src.width;
    int di = dx + dy * width;
    int end = dx + (dy+sh)*width;
    while (di < end) {
      // Each row is walked from its right end back to its start, and every pixel is blended on its
      // own.
      for (int rowEnd = sw; rowEnd-- != 0;) {
        blendPixel(pixels, di + rowEnd, pixels[di + rowEnd], srcpx[si + rowEnd]);
      }
      si += src.width;
      di += width;
    }
  }
  
  public static final void blendPixel(int[] pixels, int di, int dst, int src) {
    // Per channel this is src + dst*(256 - srcAlpha)/256. Source alpha 0 leaves dst unchanged, and
    // source alpha 255 keeps dst*1>>>8, which is 0, so the result is the source.
    pixels[di] = 
        ((src & 0xFF00FF) + (((0x100 - (src >>> 24)) * (dst & 0xFF00FF)) >>> 8)) & 0xFF00FF
     | ((src & 0xFF00FF00) + ((0x100 - (src >>> 24)) * ((dst >>> 8) & 0xFF00FF))) & 0xFF00FF00;
  }
  
  private static int mixColor(int color, int targetColor, int weight) {
    // Mixes all four channels as color*(256 - weight) + target*weight, over 256: weight 0 gives
    // color and 256 gives target.
    return ((color & 0xFF00FF) * (256-weight) + (targetColor & 0xFF00FF) * weight) >>> 8 & 0xFF00FF 
          | (((color >>> 8) & 0xFF00FF) * (256-weight) + ((targetColor >>> 8) & 0xFF00FF) * weight)
           & 0xFF00FF00;
  }
  
  public static final int applyProps(int color, PixelProps props) {
    if (props == null) {
      return color;
    }
    // Below 256, lightness mixes toward black with alpha kept, and 0 or less gives black. Above
    // 256 it mixes toward a grey whose red, green and blue each equal the pixel's alpha, the
    // premultiplied white for that alpha, and 512 or more reaches it fully.
    if (props.lightness < 1*256) {
      if (props.lightness <= 0) {
        color &= 0xFF000000;
      } else {
        color = mixColor(color & 0xFF000000, color, props.lightness);
      }
    } else if (props.lightness > 1*256) {
      if (props.lightness >= 2*256) {
        color = (color & 0xFF000000) | (color >>> 8 & 0xFF0000) | (color >>> 16 & 0xFF00) | (color >>> 24);
      } else {
        color = mixColor(color, (color & 0xFF000000) | (color >>> 8 & 0xFF0000) | (color >>> 16 & 0xFF00)
           | (color >>> 24), props.lightness - 1*256);
      }
    }
    // Intensity weights red, green and blue by 55, 183 and 18 out of 256, so grey 0x808080 gives
    // 128. Saturation then mixes from that grey at 0 to the original colour at 256.
    final int intensity = (((color >>> 16) & 0xFF) * 55 + ((color >> 8) & 0xFF) * 183 + (color & 0xFF) * 18) >>> 8;
    color = mixColor(intensity << 16 | intensity << 8 | intensity | (color & 0xFF000000), color, props.saturation);
    // Scales alpha as well as colour, so the result stays premultiplied: opacity 128 halves 0xFF
    // to 0x7F.
    if (props.opacity < 1*256) {
      final int weight = props.opacity;
      color = ((color & 0xFF00FF) * weight >>> 8 & 0x00FF00FF)
        | ((((color >>> 8) & 0xFF00FF) * weight) & 0xFF00FF00);
    }
    return color;
  }
  
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Image ");
    HexUtil.appendHex(sb, hashCode());
    sb.append(": w = ");
    sb.append(width);
    sb.append(", h = ");
    sb.append(height);
    return sb.toString();
  }
}
