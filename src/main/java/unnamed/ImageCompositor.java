package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.RegionUpdater;

/**
 * ImageCompositor -- image compositing (static helpers only)
 *
 * All methods are static and work on the pixel arrays of ImageBuffers.
 *
 * Contents:
 *   - compositeRegion(): composites sImg into dImg (with optional pixel props)
 *   - compositeEdge(): fills a region of dImg by stretching one column or row of sImg
 *   - downscaleSixteenfold(): horizontal downscale, averaging every 16 pixels
 */
public final class ImageCompositor
{

    /**
     * Composites sImg into the given region of dImg
     * @param dImg destination image buffer
     * @param sImg source image buffer
     * @param x X offset of the source image in the destination (may be negative)
     * @param y Y offset of the source image in the destination (may be negative)
     * @param clip additional clipping region
     * @param props pixel props (lightness/saturation/opacity, null for the defaults)
     */
    public static final void compositeRegion(ImageBuffer dImg, ImageBuffer sImg,
                                              int x, int y,
                                              RegionUpdater clip,
                                              PixelProps props)
    {
        // the source image's area in the destination, clipped to the destination [0..w, 0..h]
        Rectangle rect = Rectangle.obtain(x, y, sImg.width, sImg.height);
        // Every early return must recycle the pooled rect, just as the normal exit does.
        Rectangle.clip(rect, dImg.width, dImg.height);
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }

        // then intersected with the clip region
        Rectangle.intersect(rect, clip);
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }

        // offset inside the source image and size to composite, from the clipped rectangle
        int inSx = rect.x - x;
        int inSy = rect.y - y;
        int w = rect.width;
        int h = rect.height;
        int dX = rect.x;  // where compositing starts in the destination
        int dY = rect.y;

        // default props (opaque, no adjustment): the blendImage fast path
        if (props == null
            || (props.lightness == 256
                && props.saturation == 256
                && props.opacity == 256))
        {
            dImg.blendImage(sImg, inSx, inSy, w, h, dX, dY);
        }
        // default lightness and saturation, only the opacity differs
        else if (props.lightness == 256 && props.saturation == 256)
        {
            // Opacity 0 or below leaves the destination unchanged, so the rect is recycled before
            // returning early.
            if (props.opacity < 1)
            {
                // opacity too low, nothing to draw
                rect.recycle();
                return;
            }

            // Above 255 the opacity counts as full, which matches the fast path.
            if (props.opacity > 255)
            {
                // opacity above 255, plain blendImage
                dImg.blendImage(sImg, inSx, inSy, w, h, dX, dY);
            }
            else
            {
                // opacity in [1, 255]: blend pixel by pixel with the opacity
                // red/blue and alpha/green are computed as two pairs, >>> 8 instead of dividing by 256
                int[] sPels = sImg.pixels;
                // Source and destination rows are walked with separate strides, because the two
                // buffers can differ in width.
                int sr = inSx + inSy * sImg.width;
                int dr = dX + dY * dImg.width;
                // re is the first destination row index past the region, so the loop stops after
                // exactly h rows.
                int re = dr + h * dImg.width;

                for (; dr < re; dr += dImg.width)
                {
                    // Columns run right to left from w-1 down to 0; the order does not matter,
                    // because each pixel is independent.
                    for (int xx = w; xx-- != 0;)
                    {
                        int dv = dImg.pixels[dr + xx];
                        int sv = sPels[sr + xx];

                        // weight of the destination pixel: 256 less the source alpha scaled by the opacity
                        int alpha = 65536 - (sv >>> 24) * props.opacity >>> 8;
                        // Alpha and green are shifted down into the low bytes of each 16-bit lane,
                        // so both products fit in one int without spilling into the neighbouring
                        // channel.
                        int sAG = (sv & ~0xFF00FF) >>> 8;
                        int sRB = sv & 0xFF00FF;
                        int dAG = (dv & ~0xFF00FF) >>> 8;
                        int dRB = dv & 0xFF00FF;
                        // Red/blue are masked back to the high byte of each lane and shifted down;
                        // alpha/green keep their high bytes in place, so the two groups never
                        // overlap.
                        dImg.pixels[dr + xx] = (sRB * props.opacity + alpha * dRB & ~0xFF00FF) >>> 8
                                | sAG * props.opacity + alpha * dAG & ~0xFF00FF;
                    }
                    sr += sImg.width;
                }
            }
        }
        // with lightness/saturation adjustment:
        // each source pixel is transformed by applyProps, then blended into the destination
        else
        {
            int[] sPels = sImg.pixels;
            int sr = inSx + inSy * sImg.width;
            int dr = dX + dY * dImg.width;
            int re = dr + h * dImg.width;

            for (; dr < re; dr += dImg.width)
            {
                for (int xx = w; xx-- != 0;)
                {
                    // applyProps runs before the blend, so lightness and saturation are applied to
                    // the source pixel only.
                    ImageBuffer.blendPixel(dImg.pixels, dr + xx,
                            dImg.pixels[dr + xx],
                            ImageBuffer.applyProps(sPels[sr + xx], props));
                }
                sr += sImg.width;
            }
        }

        rect.recycle();
    }

    /**
     * Fills a region of dImg by stretching one column (or row) of pixels of sImg
     * @param dImg image to draw into
     * @param sImg image the colours are taken from
     * @param sX X to take colours from (the fixed column when horiz is true)
     * @param sY Y to take colours from (the fixed row when horiz is false)
     * @param horiz true: each row is a horizontal line in the colour of column sX of sImg;
     *              false: each column is a vertical line in the colour of row sY of sImg
     * @param clip1 region to draw (in dImg)
     * @param clip2 additional clipping of that region (in dImg)
     * @param props pixel props
     */
    public static void compositeEdge(ImageBuffer dImg, ImageBuffer sImg,
                                     int sX, int sY,
                                     boolean horiz,
                                     RegionUpdater clip1, RegionUpdater clip2,
                                     PixelProps props)
    {
        // the top left corner of clip1, to shift the colour position after clipping
        Rectangle rect = Rectangle.obtainFrom(clip1);
        // The original corner of clip1 is kept so that, after clipping trims the top or left, the
        // sample position shifts by the same amount.
        int svx = rect.x;
        int svy = rect.y;
        Rectangle.clip(rect, dImg.width, dImg.height); // clipped to dImg
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }
        Rectangle.intersect(rect, clip2); // and to clip2
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }

        // row by row: colour from column sX of sImg, one pixel high lines
        if (horiz)
        {
            // E.g. clip1.y = -3 clipped to 0 gives tplY = sY + 3, so the edge stays aligned with
            // the unclipped area.
            int tplY = sY + (rect.y - svy);
            for (int yod = 0; yod < rect.height; yod++)
            {
                int rgb = ImageBuffer.applyProps(
                        sImg.getPixel(sX, tplY + yod), props);
                // only pixels that are not fully transparent are drawn
                if (rgb >>> 24 != 0)
                {
                    dImg.blendRect(rgb, rect.x, rect.y + yod, rect.width, 1);
                }
            }
        }
        // column by column: colour from row sY of sImg, one pixel wide lines
        else
        {
            int tXstart = sX + (rect.x - svx);
            for (int yod = 0; yod < rect.width; yod++)
            {
                int rgb = ImageBuffer.applyProps(
                        sImg.getPixel(tXstart + yod, sY), props);
                if (rgb >>> 24 != 0)
                {
                    dImg.blendRect(rgb, rect.x + yod, rect.y, 1, rect.height);
                }
            }
        }

        rect.recycle();
    }

    /**
     * Horizontal downscale
     * Every 16 adjacent pixels of each row of sImg are averaged into one pixel of dImg; the rows stay.
     *
     * Alignment: the partial 16-pixel blocks at the left and right edges are done on their own,
     * the middle part one aligned block at a time
     *
     * @param sImg source image buffer
     * @param dImg destination image buffer
     * @param x start X in source pixels (shifted right by 4 it is the destination column)
     * @param y start Y in the destination image
     */
    public static void downscaleSixteenfold(ImageBuffer sImg, ImageBuffer dImg,
                                         int x, int y)
    {
        int sW = sImg.width;
        int sH = sImg.height;
        int[] sPels = sImg.pixels;
        int dW = dImg.width;
        int[] dPels = dImg.pixels;

        // left edge alignment: from x to the nearest 16-pixel boundary
        int sxStart = x >>> 4;   // first block
        int startRemainder = x & 0xF;  // remainder modulo 16 (offset into the block)
        // right edge alignment: from x+sW-1 to the nearest 16-pixel boundary
        int sxEnd = (x + sW - 1) >>> 4;
        int endRemainder = (x + sW - 1) & 0xF;

        // source too narrow: refused when the first and last block are the same
        if (sxStart == sxEnd)
            throw new IllegalArgumentException("sImg.w < 8!");

        // the partial block at the left edge (when not aligned to 16 pixels)
        int sbp = 0;
        if (startRemainder != 0)
        {
            // The left partial block holds 16 - offset pixels, but the sum is still divided by 16,
            // so a partial block comes out darker in proportion.
            int xe = 16 - startRemainder;  // pixels in the left partial block
            int rs = 0;
            int drt = sxStart + y * dW;
            for (int i = 0; i < sH; i++)
            {
                // The bias of 15 is added before >>> 4, so each channel rounds up; e.g. a sum of
                // 17 gives (17+15)>>>4 = 2.
                int ba = 15, ar = 15, ag = 15, ab = 15; // starting at 15 rounds
                for (int sl = 0; sl < xe; sl++)
                {
                    int sc = sPels[rs + sl];
                    ba += sc >>> 24;
                    ar += (sc >>> 16) & 0xFF;
                    ag += (sc >>> 8) & 0xFF;
                    ab += sc & 0xFF;
                }
                // average of 16 pixels: shifting right by 4 divides by 16
                dPels[drt] = (ba >>> 4) << 24
                            | (ar >>> 4) << 16
                            | (ag >>> 4) << 8
                            | (ab >> 4);
                rs += sW;
                drt += dW;
            }
            sxStart++;    // skip the left partial block, now done
            sbp += xe;    // and move the source offset on with it
        }

        // the partial block at the right edge (when not aligned to 16 pixels)
        if (endRemainder != 15)
        {
            // The right partial pass reads the last xe pixels of each source row.
            int xe = endRemainder + 1; // pixels in the right partial block
            int rs = sW - xe;     // source start (offset from the row's left end)
            int drt = sxEnd + y * dW;
            for (int i = 0; i < sH; i++)
            {
                int ba = 15, ar = 15, ag = 15, ab = 15;
                for (int sl = 0; sl < xe; sl++)
                {
                    int sc = sPels[rs + sl];
                    ba += sc >>> 24;
                    ar += (sc >>> 16) & 0xFF;
                    ag += (sc >>> 8) & 0xFF;
                    ab += sc & 0xFF;
                }
                dPels[drt] = (ba >>> 4) << 24
                            | (ar >>> 4) << 16
                            | (ag >>> 4) << 8
                            | (ab >> 4);
                rs += sW;
                drt += dW;
            }
            sxEnd--; // skip the right partial block, now done
        }

        // the middle part (blocks aligned to 16 pixels)
        for (int i = 0; i < sH; i++)
        {
            // The middle pass covers columns sxStart..sxEnd after the edge passes have narrowed
            // them, starting sbp pixels into each source row.
            int ptx = sxStart + (i + y) * dW;
            int pte = sxEnd + 1 + (i + y) * dW;
            int rs = sbp + i * sW;
            // bs marks the end of the current 16-pixel block; rs keeps running straight across the
            // blocks.
            int bs = rs + 16;
            while (ptx != pte)
            {
                int ba = 15, ar = 15, ag = 15, ab = 15;
                while (rs != bs)
                {
                    int sc = sPels[rs++];
                    ba += sc >>> 24;
                    ar += (sc >>> 16) & 0xFF;
                    ag += (sc >>> 8) & 0xFF;
                    ab += sc & 0xFF;
                }
                dPels[ptx++] = (ba >>> 4) << 24
                        | (ar >>> 4) << 16
                        | (ag >>> 4) << 8
                        | (ab >> 4);
                bs += 16; // on to the next 16-pixel block
            }
        }
    }

}
