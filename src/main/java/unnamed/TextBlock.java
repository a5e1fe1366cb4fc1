package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.RegionUpdater;

public final class TextBlock
extends AbstractClippable {
    private int textId;
    private int fontId;
    private int tint;
    private int alignment;
    private Rectangle[] glyphBounds;
    private Glyph[] glyphs;
    private int[] lineStarts;
    private int glyphCount;
    private int textLength;
    private int lineCount;
    private int lineHeight;

    public TextBlock() {
        this.alignment = 4;
    }

    private void layout(int text, int font, int maxWidth) {
        int oldTint = this.tint;
        int oldAlign = this.alignment;
        int oldX = this.bounds.x;
        int oldY = this.bounds.y;
        int oldHeight = this.bounds.height;
        this.textId = text;
        this.fontId = font;
        this.tint = oldTint;
        this.alignment = oldAlign;
        this.bounds.x = oldX;
        this.bounds.y = oldY;
        if (maxWidth < 20) {
            maxWidth = 20;
        }
        this.bounds.width = maxWidth;
        this.bounds.height = oldHeight;
        this.lineCount = 0;
        if (text != Resources.NONE && font != Resources.NONE) {
            String content = Resources.getString(text);
            this.textLength = content.length();
            this.glyphBounds = new Rectangle[this.textLength];
            this.glyphs = new Glyph[this.textLength];
            BitmapFont bf = Resources.getFont(font);
            this.lineHeight = bf.getLineHeight();
            this.lineStarts = new int[this.textLength];
            this.glyphCount = 0;
            int y = 0;
            int pos = 0;
            boolean lastWasSpace = true;
            char ch = '\u0000';
            int ascent = bf.getAscent();
            lines: while (pos < this.textLength) {
                // the newline that ended the previous line is skipped without advancing y
                boolean search = !(pos > 0 && content.charAt(pos) == '\n');
                while (true) {
                    if (search) {
                        // leading spaces are skipped, leading newlines add empty lines
                        if (pos < this.textLength) {
                            ch = content.charAt(pos);
                            if (ch == ' ') {
                                search = false;
                                continue;
                            }
                            if (ch == '\n') {
                                y += this.lineHeight;
                                search = false;
                                continue;
                            }
                        }
                        if (pos == this.textLength) break;
                        int s = pos;
                        Glyph g = bf.getGlyph(ch);
                        if (g.bitmap == null) {
                            throw new IllegalStateException("Code point has no pixel data!");
                        }
                        int x = -g.offsetX;
                        int wordBreak = -1;
                        // measure as many characters as fit into maxWidth
                        while (pos < this.textLength) {
                            ch = content.charAt(pos);
                            g = bf.getGlyph(ch);
                            if (ch == '\n') break;
                            if (ch == ' ') {
                                if (!lastWasSpace) {
                                    wordBreak = pos;
                                }
                                lastWasSpace = true;
                            } else {
                                lastWasSpace = false;
                            }
                            if (x + g.offsetX + g.width > maxWidth) break;
                            x += g.advance;
                            ++pos;
                        }
                        // wrap at the last word boundary if the line was cut
                        if (wordBreak != -1 && ch != '\n' && pos < this.textLength) {
                            pos = wordBreak;
                        }
                        this.lineStarts[this.lineCount++] = this.glyphCount;
                        for (int i = s; i < pos; ++i) {
                            ch = content.charAt(i);
                            g = bf.getGlyph(ch);
                            if (g.bitmap != null) {
                                this.glyphBounds[this.glyphCount] = new Rectangle(x + g.offsetX, y + g.offsetY + ascent, g.width, g.height);
                                this.glyphs[this.glyphCount] = g;
                                ++this.glyphCount;
                            }
                            x += g.advance;
                        }
                        y += this.lineHeight;
                        continue lines;
                    }
                    ++pos;
                    search = true;
                }
                break;
            }
            this.setAlignment(oldAlign);
        } else {
            this.glyphBounds = null;
            this.glyphs = null;
        }
    }

    public final void setText(int text) {
        this.layout(text, this.fontId, this.bounds.width);
    }

    public final void setFont(int font) {
        this.layout(this.textId, font, this.bounds.width);
    }

    public final void clearTint(int unused) {
        this.tint = -1;
    }

    public final int getText() {
        return this.textId;
    }

    public final void setAlignment(int align) {
        this.alignment = align;
        if (this.textId == Resources.NONE || this.fontId == Resources.NONE) {
            return;
        }
        if (align == 4) {
            for (int i = 0; i < this.lineCount; ++i) {
                int ls = this.lineStarts[i];
                int shiftX = this.glyphBounds[ls].x;
                if (shiftX == 0) continue;
                int le = this.glyphCount;
                if (i + 1 < this.lineCount) {
                    le = this.lineStarts[i + 1];
                }
                int j = ls;
                while (j < le) {
                    Rectangle rectangle = this.glyphBounds[j];
                    rectangle.x -= shiftX;
                    ++j;
                }
            }
        } else if (align == 16) {
            for (int i = 0; i < this.lineCount; ++i) {
                int ls = this.lineStarts[i];
                int xLocalMin = this.glyphBounds[ls].x;
                int le = this.glyphCount;
                if (i + 1 < this.lineCount) {
                    le = this.lineStarts[i + 1];
                }
                int xLocalMax = this.glyphBounds[le - 1].x + this.glyphBounds[le - 1].width - 1;
                int width = xLocalMax - xLocalMin;
                int xShiftToCenter = (this.bounds.width - width >> 1) - xLocalMin;
                int j = ls;
                while (j < le) {
                    Rectangle rectangle = this.glyphBounds[j];
                    rectangle.x += xShiftToCenter;
                    ++j;
                }
            }
        } else if (align == 8) {
            for (int i = 0; i < this.lineCount; ++i) {
                int ls = this.lineStarts[i];
                int le = this.glyphCount;
                if (i + 1 < this.lineCount) {
                    le = this.lineStarts[i + 1];
                }
                int xShiftToEdge = this.bounds.width - (this.glyphBounds[le - 1].x + this.glyphBounds[le - 1].width);
                int j = ls;
                while (j < le) {
                    Rectangle rectangle = this.glyphBounds[j];
                    rectangle.x += xShiftToEdge;
                    ++j;
                }
            }
        }
    }

    public final int getTextHeight() {
        if (this.lineCount == 0) {
            return 0;
        }
        int height = 0;
        int i = this.lineStarts[this.lineCount - 1];
        while (i < this.glyphCount) {
            if (this.glyphBounds[i].y + this.glyphBounds[i].height > height) {
                height = this.glyphBounds[i].y + this.glyphBounds[i].height;
            }
            ++i;
        }
        return height;
    }

    public final boolean setBounds(Rectangle newBounds) {
        this.layout(this.textId, this.fontId, newBounds.width);
        return super.setBounds(newBounds);
    }

    public final void draw(ImageBuffer display, int x, int y, RegionUpdater reg, PixelProps ps) {
        if (this.lineCount == 0) {
            return;
        }
        Rectangle dirtyLocs = Rectangle.obtainZero();
        ps = PixelProps.obtain();
        ps.combine(null, null);
        int combinedColor = ImageBuffer.applyProps(this.tint, ps);
        int i = 0;
        int dirtyLine = 0;
        while (dirtyLine < this.lineCount) {
            i = this.lineStarts[dirtyLine];
            Rectangle.setRectFrom(dirtyLocs, this.glyphBounds[i]);
            if (dirtyLocs.y + this.lineHeight >= 0) break;
            ++dirtyLine;
        }
        reg.getBounds(dirtyLocs);
        int xRoot = 0;
        int yRoot = 0;
        Rectangle.offset(this.bounds, xRoot, yRoot);
        Rectangle.intersect(dirtyLocs, this.bounds);
        while (i < this.glyphCount) {
            Rectangle rectangle = this.glyphBounds[i];
            int drawX = this.bounds.x + rectangle.x;
            int drawY = this.bounds.y + rectangle.y;
            if (drawY >= this.bounds.y + this.bounds.height + this.lineHeight) break;
            this.glyphs[i].blendClipped(display, drawX, drawY, dirtyLocs.x, dirtyLocs.y, dirtyLocs.width, dirtyLocs.height, combinedColor);
            ++i;
        }
        Rectangle.offset(this.bounds, -xRoot, -yRoot);
        dirtyLocs.recycle();
        ps.recycle();
    }
}
