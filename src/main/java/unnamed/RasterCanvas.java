package unnamed;

public abstract class RasterCanvas extends Painter
{
    /**
     * When true, each scanline is built in the int array row. When false, drawing goes to a
     * PixelCanvas.
     */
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
    
    /**
     * In row mode only a width change reallocates. A height-only change returns false and leaves
     * originY unchanged.
     */
    public boolean hitTest(final int n, final int n2) {
        boolean b = false;
        if (this.useArray) {
            if (n != this.originX) {
                this.row = null;
                this.row = new int[n];
                b = true;
            }
        }
        else if (n != this.originX || n2 != this.originY) {
            this.pixelCanvas = null;
            this.pixelCanvas = new PixelCanvas(n, n2);
            b = true;
        }
        if (b) {
            this.originX = n;
            this.originY = n2;
            this.drawImage(null);
        }
        return b;
    }
    
    public final boolean isReady() {
        // Integer.MIN_VALUE marks a row where no pixel has been drawn yet.
        this.lastX = Integer.MIN_VALUE;
        this.y = Integer.MIN_VALUE;
        return false;
    }
    
    public void reset() {
    }
    
    public void setColor(final int y) {
        this.y = y;
        this.lastX = Integer.MIN_VALUE;
    }
    
    public final void setPosition(final int n, final int n2) {
        if (this.useArray) {
            // Pixels are expected in increasing x. Gaps since the last drawn pixel are zeroed, and
            // the first pixel on a row sets firstX.
            if (n > this.lastX + 1) {
                if (this.lastX != Integer.MIN_VALUE) {
                    for (int i = this.lastX + 1; i < n; ++i) {
                        this.row[i] = 0;
                    }
                }
                else {
                    this.firstX = n;
                }
            }
            this.lastX = n;
            // 65025 = 255 * 255, i.e. fully opaque
            final int n3 = (this.fgColor >>> 24) * (n2 & 0xFF);
            if (n3 != 65025) {
                this.row[n] = ((n3 << 16 & ~0xFFFFFF) | (this.fgColor & 0xFFFFFF));
            }
            else {
                this.row[n] = this.fgColor;
            }
        }
        else {
            PixelCanvas.fillSpan(n, this.y, 1, this.fgColor, n2);
        }
    }
    
    public final void setRgb(int lastX, int n, final int n2) {
        if (this.useArray) {
            if (lastX > this.lastX + 1) {
                if (this.lastX != Integer.MIN_VALUE) {
                    for (int i = this.lastX + 1; i < lastX; ++i) {
                        this.row[i] = 0;
                    }
                }
                else {
                    this.firstX = lastX;
                }
            }
            // lastX becomes the last covered pixel. If n <= 0, nothing is written but lastX still
            // moves.
            this.lastX = lastX + n - 1;
            final int n3 = (this.fgColor >>> 24) * (n2 & 0xFF);
            int n4;
            if (n3 == 65025) {
                n4 = this.fgColor;
            }
            else {
                n4 = ((n3 << 16 & ~0xFFFFFF) | (this.fgColor & 0xFFFFFF));
            }
            while (n-- > 0) {
                this.row[lastX++] = n4;
            }
        }
        else {
            PixelCanvas.fillSpan(lastX, this.y, n, this.fgColor, n2);
        }
    }
    
    public final void setFont(final int n) {
        this.bgColor = PixelCanvas.premultiply(n);
    }
    
    /**
     * Row mode stores the colour as given. PixelCanvas mode stores it premultiplied.
     */
    public final void setStyle(final int n) {
        if (this.useArray) {
            this.fgColor = n;
        }
        else {
            this.fgColor = PixelCanvas.premultiply(n);
        }
    }
}
