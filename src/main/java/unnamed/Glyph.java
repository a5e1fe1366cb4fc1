/*
 * Holds one glyph's coverage bitmap as 4-bit alpha values packed eight pixels per int, with the
 * first pixel in the highest nibble and rows packed back to back without padding. read parses a
 * glyph record from a font stream, and the byte-array constructor packs a bitmap built in memory.
 * blend and blendClipped composite the coverage onto an ImageBuffer's pixel array in a given ARGB
 * color, the clipped variant limiting work to a rectangle. BitmapFont positions each glyph by
 * adding offsetX and offsetY to its pen position on the baseline and then advancing by advance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Glyph
{

    public final int codePoint;
    public final int advance;
    public final int offsetX;
    /**
     * offsetY is measured from the baseline, so a negative value places the bitmap's top row above
     * it; BitmapFont derives its ascent from -offsetY.
     */
    public final int offsetY;

    /**
     * Null for glyphs that only advance the pen; blend and blendClipped return at once in that
     * case.
     */
    public final int[] bitmap;
    public final int width;
    public final int height;


    /**
     * Builds a glyph with no bitmap and zero size; fore and back are not stored.
     */
    public Glyph(int codePoint, int advance, int fore, int back)
    {
        this.codePoint = codePoint;
        this.advance = advance;
        offsetX = 0;
        offsetY = 0;
        bitmap = null;
        width = 0;
        height = 0;
    }

    private Glyph(int codePoint, int[] data, int width, int height, int advance, int offsetX,
            int offsetY)
    {
        // Code points must fit in 16 bits, matching the unsigned short that read parses; a null
        // data array forces the size to zero whatever width and height were passed.
        if(codePoint < 0 || codePoint > 65535)
            throw new IllegalArgumentException();
        if(data != null)
        {
            this.width = width;
            this.height = height;
            bitmap = data;
        } else
        {
            bitmap = null;
            this.width = 0;
            this.height = 0;
        }
        this.codePoint = codePoint;
        this.advance = advance;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    // packs 4-bit pixel values, 8 per int; code point and x offset are always 0
    public Glyph(int ignoredCodePoint, byte[] bitmapData, int width, int height, int advance, int ignoredOffsetX, int offsetY)
    {
        this.width = width;
        this.height = height;
        // Rounds up to whole ints, e.g. width 10 by height 10 is 100 nibbles and needs 13 ints.
        bitmap = new int[(width * height + 7) / 8];
        for(int j = 0; j < bitmapData.length; j++)
            bitmap[j >> 3] |= (bitmapData[j] & 0xf) << (7 - (j & 7) << 2);

        codePoint = 0;
        this.advance = advance;
        offsetX = 0;
        this.offsetY = offsetY;
    }

    public final void blend(ImageBuffer dst, int dstX, int dstY,int color)
    {
        if(bitmap == null)
            return;
        int idx = 0;
        int data = 0;
        int shift = 28;
        // dstEnd is the position just past the last pixel of the bottom row, checked when a row
        // finishes to stop the loop.
        int dstPos = dstX + dstY * dst.width;
        int dstEnd = dstPos + width + (height - 1) * dst.width;
        int columns = width;
        int n = 0;

        // Splits the color into red|blue and alpha|green pairs so that two channels are scaled per
        // multiplication without overflowing into each other.
        int redBlue = color & 0xff00ff;
        int alphaGreen = (color >>> 8) & 0xff00ff;

        int[] pixels = dst.pixels;
        do
        {
            // n == 0 means the previous word was used up; otherwise the next row continues in the
            // same word at the current shift.
            if(n == 0)
            {
                shift = 28;
                data = bitmap[idx++];
            }
            // If the row's remaining columns fit in the rest of this word, n becomes the lowest
            // shift to read so that exactly those columns are consumed; otherwise the word is read
            // down to shift 0, e.g. width 10 takes 8 nibbles from the first word and 2 from the
            // next.
            if(columns << 2 <= shift)
                n = (shift - (columns << 2)) + 4;
            else
                n = 0;
            columns -= ((shift - n) >>> 2) + 1;
            while(shift >= n)
            {
                int alpha = data >>> shift & 0xf;
                if(alpha > 0)
                {
                    int b = pixels[dstPos];
                    // Maps coverage 1..15 to 18..256, so a full nibble scales the color by exactly
                    // 256/256.
                    alpha = alpha * 17 + 1;
                    int newCol = (redBlue * alpha >>> 8) & 0xff00ff;
                    int newCol2 = (alphaGreen * alpha) & 0xff00ff00;
                    newCol = newCol | newCol2;
                    // The destination keeps 256 minus the scaled alpha, and the scaled color is
                    // added on top of it, giving source-over compositing with the scaled color
                    // treated as premultiplied.
                    alpha = 256 - (newCol >>> 24);

                    pixels[dstPos] = ((newCol & 0xff00ff) + ((alpha * (b &
                            0xff00ff) >>> 8) & 0xff00ff)) | ((newCol & 0xff00ff00) +
                            ((alpha * ((b >>> 8) & 0xff00ff)) & 0xff00ff00));
                }
                dstPos++;
                shift -= 4;
            }
            if(columns == 0)
                if(dstPos != dstEnd)
                {
                    columns = width;
                    dstPos += dst.width - width;
                } else
                {
                    return;
                }
        } while(true);
    }

    public final void blendClipped(ImageBuffer dst, int dstX, int dstY,
            int clipX1, int clipY1, int clipWidth, int clipHeight, int color)
    {
        if(bitmap == null)
            return;
        // Converts the clip rectangle to inclusive corners and then to glyph-local coordinates,
        // e.g. clipX1 3, width 5, dstX 5 gives a local range of -2..2.
        int clipX2 = clipX1 + clipWidth - 1;
        int clipY2 = clipY1 + clipHeight - 1;
        clipX1 -= dstX;
        clipY1 -= dstY;
        clipX2 -= dstX;
        clipY2 -= dstY;
        if(clipX1 < 1 && clipY1 < 1 && clipX2 >= dstX + width && dstY >= dstY + height)
        {
            blend(dst, dstX, dstY,color);
            return;
        }
        // Clamping to the bitmap bounds limits the loops to the overlap of the clip and the glyph;
        // an empty overlap leaves a loop range whose start exceeds its end.
        if(clipX1 < 0)
            clipX1 = 0;
        if(clipX2 >= width)
            clipX2 = width - 1;
        if(clipY1 < 0)
            clipY1 = 0;
        if(clipY2 >= height)
            clipY2 = height - 1;

        int redBlue = color & 0xff00ff;
        int alphaGreen = (color >>> 8) & 0xff00ff;
        int[] pixels = dst.pixels;
        int dstW = dst.width;
        for(int y = clipY1; y <= clipY2; y++)
        {
            int dstPos = dstX + clipX1 + (dstY + y) * dstW;
            for(int x = clipX1; x <= clipX2; x++)
            {
                int b = bitmap[(x + y * width) >>> 3];
                int nibble = (x + y * width) & 7;

                // Uses the same nibble order as the packing: pixel index p sits in int p/8 at
                // shift (7 - p%8)*4.
                int alpha = (b >>> (7 - nibble << 2)) & 0xf;
                if(alpha > 0)
                {
                    b = pixels[dstPos];
                    alpha = alpha * 17 + 1;
                    int newCol = (redBlue * alpha >>> 8) & 0xff00ff;
                    int newCol2 = (alphaGreen * alpha) & 0xff00ff00;
                    newCol = newCol | newCol2;
                    alpha = 256 - (newCol >>> 24);

                    pixels[dstPos] = ((newCol & 0xff00ff) + ((alpha * (b &
                            0xff00ff) >>> 8) & 0xff00ff)) | ((newCol & 0xff00ff00) +
                            ((alpha * ((b >>> 8) & 0xff00ff)) & 0xff00ff00));
                }
                dstPos++;
            }

        }

    }

    public static Glyph read(DataInputStream dis)
            throws IOException
    {
        int codePoint = dis.readUnsignedShort();
        // advance and offsets are signed bytes, while width and height are masked to unsigned
        // 0..255.
        int advance = dis.readByte();
        int offsetX = dis.readByte();
        int offsetY = dis.readByte();
        int width = dis.readByte() & 0xff;
        int height = dis.readByte() & 0xff;
        int bitmap[] = null;
        if(width > 0 && height > 0)
        {
            int npixels = width * height;
            int nint = (npixels + 7) / 8;
            // The bitmap is stored as whole big-endian ints, four bytes each, e.g. a 3x3 glyph has
            // 9 nibbles, 2 ints and 8 bytes.
            byte buffer[] = new byte[nint << 2];
            // Loops because read may return fewer bytes than requested; at end of stream it stops,
            // and the rest of the buffer stays zero, which means no coverage.
            for(int offset = 0; buffer.length - offset > 0;)
            {
                int n = dis.read(buffer, offset, buffer.length - offset);
                if(n == -1)
                    break;
                offset += n;
            }

            bitmap = new int[nint];
            int pos = 0;
            for(int i = 0; i < bitmap.length; i++)
            {
                bitmap[i] = (buffer[pos] & 0xff) << 24 |
                        (buffer[pos + 1] & 0xff) << 16 |
                        (buffer[pos + 2] & 0xff) << 8 |
                        buffer[pos + 3] & 0xff;
                pos += 4;
            }

        }

        return new Glyph(codePoint, bitmap, width, height, advance, offsetX, offsetY);
    }

    public final String toString()
    {
        return (new StringBuffer("codePoint: ")).append(codePoint).append(", w: ").append(width).append(", h: ").append(height).append(", adv.w.: ").append(advance).append(", ofsX: ").append(offsetX).append(", ofsY: ").append(offsetY).toString();
    }
}
