/*
 * A Painter that draws one horizontal row at a time, in one of two modes set at construction. In
 * array mode, pixels go into row as ARGB ints. firstX/lastX record the covered span, and gaps
 * between writes are zeroed. In the other mode, each pixel or span goes straight to
 * PixelCanvas.fillSpan at the current y. The modes store colors differently: array mode keeps
 * fgColor as given, while the other mode keeps it premultiplied.
 */
package unnamed;

public abstract class RasterCanvas extends Painter
{
    public final boolean useArray;
    public int firstX;
    public int lastX;
    public int[] row;
    public PixelCanvas pixelCanvas;
    public int y;
    
    public RasterCanvas(final boolean useArray) {
        super();
        this.useArray = useArray;
    }
    
    public boolean resize(final int width, final int height) {
        boolean changed = false;
        if (this.useArray) {
            // Array mode reallocates only when the width changes, because one row of width ints is
            // all it needs. A height change alone returns false.
            if (width != this.width) {
                this.row = null;
                this.row = new int[width];
                changed = true;
            }
        }
        else if (width != this.width || height != this.height) {
            this.pixelCanvas = null;
            this.pixelCanvas = new PixelCanvas(width, height);
            changed = true;
        }
        if (changed) {
            this.width = width;
            this.height = height;
            this.flushRegion(null);
        }
        return changed;
    }
    
    public final boolean beginRender() {
        // Integer.MIN_VALUE means no pixel has been drawn yet, so the next write records firstX
        // instead of zeroing a gap.
        this.lastX = Integer.MIN_VALUE;
        this.y = Integer.MIN_VALUE;
        return false;
    }
    
    public void endRender() {
    }
    
    public void setRow(final int y) {
        this.y = y;
        this.lastX = Integer.MIN_VALUE;
    }
    
    public final void drawPixel(final int x, final int alpha) {
        if (this.useArray) {
            // Zeroes the skipped cells. Example: with lastX 4 and x 8, cells 5 to 7 are set to 0.
            // A write at or left of lastX + 1 zeroes nothing, and lastX moves to x even when x is
            // smaller.
            if (x > this.lastX + 1) {
                if (this.lastX != Integer.MIN_VALUE) {
                    for (int i = this.lastX + 1; i < x; ++i) {
                        this.row[i] = 0;
                    }
                }
                else {
                    this.firstX = x;
                }
            }
            this.lastX = x;
            // 65025 = 255 * 255, i.e. fully opaque
            final int alphaProduct = (this.fgColor >>> 24) * (alpha & 0xFF);
            if (alphaProduct != 65025) {
                // Takes product >> 8 as the new alpha. Example: fg alpha 255 with alpha 128 gives
                // 32640, which becomes 127. Because dividing by 256 would turn a full 65025 into
                // 254, full opacity is handled apart.
                this.row[x] = ((alphaProduct << 16 & ~0xFFFFFF) | (this.fgColor & 0xFFFFFF));
            }
            else {
                this.row[x] = this.fgColor;
            }
        }
        else {
            PixelCanvas.fillSpan(x, this.y, 1, this.fgColor, alpha);
        }
    }
    
    public final void drawSpan(int x, int length, final int alpha) {
        if (this.useArray) {
            if (x > this.lastX + 1) {
                if (this.lastX != Integer.MIN_VALUE) {
                    for (int i = this.lastX + 1; i < x; ++i) {
                        this.row[i] = 0;
                    }
                }
                else {
                    this.firstX = x;
                }
            }
            // lastX becomes the last covered pixel. If length <= 0, nothing is written but lastX still
            // moves.
            this.lastX = x + length - 1;
            final int alphaProduct = (this.fgColor >>> 24) * (alpha & 0xFF);
            int pixel;
            if (alphaProduct == 65025) {
                pixel = this.fgColor;
            }
            else {
                pixel = ((alphaProduct << 16 & ~0xFFFFFF) | (this.fgColor & 0xFFFFFF));
            }
            while (length-- > 0) {
                this.row[x++] = pixel;
            }
        }
        else {
            // Passes length through unchanged. The array-mode rule about lengths of zero or less
            // does not apply in this branch.
            PixelCanvas.fillSpan(x, this.y, length, this.fgColor, alpha);
        }
    }
    
    /**
     * The background is premultiplied in both modes, unlike the foreground set by setColor.
     */
    public final void setBackground(final int color) {
        this.bgColor = PixelCanvas.premultiply(color);
    }
    
    public final void setColor(final int color) {
        if (this.useArray) {
            this.fgColor = color;
        }
        else {
            this.fgColor = PixelCanvas.premultiply(color);
        }
    }
}
