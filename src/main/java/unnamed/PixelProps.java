/*
 * Holds lightness, saturation and opacity in 256ths for ImageBuffer.applyProps. Instances are
 * reused through a singly linked free list: recycle pushes one on and obtain pops one or
 * allocates. combine multiplies two sets factor by factor, treating null as the defaults.
 */
package unnamed;

/**
 * Pixel rendering properties.
 * 
 * Components are multiplied by 256, so 256 is the default and 512 is max 
 * lightness.
 */
public final class PixelProps {
  public int lightness, saturation, opacity;
  
  private PixelProps nextPooled;
  private static PixelProps pool;
  
  public final void recycle() {
    lightness = 2 * 256;
    saturation = 0;
    opacity = 1 * 256;
    
    if (pool == null) {
      nextPooled = null;
      pool = this;
    } else {
      this.nextPooled = pool;
      pool = this;
    }
  }
  
  public static final PixelProps obtain() {
    PixelProps o;
    // Both paths end in setDefaults, so obtain always returns 256 for each field, whatever recycle
    // stored.
    if (pool == null) {
      o = new PixelProps(0, 0, 0);
    } else {
      PixelProps f = pool;
      f.lightness = f.saturation = f.opacity = 0;
      pool = pool.nextPooled;
      o = f;
    }
    
    o.setDefaults();
    return o;
  }
  
  public PixelProps() {
    setDefaults();
  }
  
  private PixelProps(int lightness, int saturation, int opacity) {
    this.lightness = lightness;
    this.saturation = saturation;
    this.opacity = opacity;
  }
  
  private void setDefaults() {
    lightness = saturation = opacity = 1*256;
  }
  
  private void copyFrom(PixelProps b) {
    lightness = b.lightness;
    saturation = b.saturation;
    opacity = b.opacity;
  }
  
  public final void combine(PixelProps a, PixelProps b) {
    if (a == null) {
      if (b == null) setDefaults(); else copyFrom(b);
    } else {
      if (b == null) {
        copyFrom(a);
      } else {
        copyFrom(a);
        // Products stay in 256ths: 512*384>>>8 = 768, which is capped to 512. Saturation and
        // opacity are not capped.
        lightness = (lightness*b.lightness)>>>8;
        if (lightness > 2*256) lightness = 2*256;
        saturation = (saturation*b.saturation)>>>8;
        opacity = (opacity*b.opacity)>>>8;
      }
    }
  }
  
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("PixProps ");
    HexUtil.appendHex(sb, hashCode());
    sb.append(": lightness = ");
    sb.append(lightness);
    sb.append(", saturation = ");
    sb.append(saturation);
    sb.append(", opacity = ");
    sb.append(opacity);
    return sb.toString();
  }
}
