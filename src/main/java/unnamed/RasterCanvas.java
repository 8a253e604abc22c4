package unnamed;

public abstract class RasterCanvas extends Screen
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
     * height unchanged.
     */
    public boolean resize(final int n, final int n2) {
        boolean b = false;
        if (this.useArray) {
            if (n != this.width) {
                this.row = null;
                this.row = new int[n];
                b = true;
            }
        }
        else if (n != this.width || n2 != this.height) {
            this.pixelCanvas = null;
            this.pixelCanvas = new PixelCanvas(n, n2);
            b = true;
        }
        if (b) {
            this.width = n;
            this.height = n2;
            this.invalidate(null);
        }
        return b;
    }
    
    public final boolean reset() {
        // Integer.MIN_VALUE marks a row where no pixel has been drawn yet.
        this.lastX = Integer.MIN_VALUE;
        this.y = Integer.MIN_VALUE;
        return false;
    }
    
    public void flush() {
    }
    
    public void setY(final int y) {
        this.y = y;
        this.lastX = Integer.MIN_VALUE;
    }
    
    public final void drawPixel(final int n, final int n2) {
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
            final int n3 = (this.color >>> 24) * (n2 & 0xFF);
            if (n3 != 65025) {
                this.row[n] = ((n3 << 16 & ~0xFFFFFF) | (this.color & 0xFFFFFF));
            }
            else {
                this.row[n] = this.color;
            }
        }
        else {
            PixelCanvas.fillSpan(n, this.y, 1, this.color, n2);
        }
    }
    
    public final void drawSpan(int lastX, int n, final int n2) {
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
            final int n3 = (this.color >>> 24) * (n2 & 0xFF);
            int n4;
            if (n3 == 65025) {
                n4 = this.color;
            }
            else {
                n4 = ((n3 << 16 & ~0xFFFFFF) | (this.color & 0xFFFFFF));
            }
            while (n-- > 0) {
                this.row[lastX++] = n4;
            }
        }
        else {
            PixelCanvas.fillSpan(lastX, this.y, n, this.color, n2);
        }
    }
    
    public final void setAlphaColor(final int n) {
        this.alphaColor = PixelCanvas.premultiply(n);
    }
    
    /**
     * Row mode stores the colour as given. PixelCanvas mode stores it premultiplied.
     */
    public final void setColor(final int n) {
        if (this.useArray) {
            this.color = n;
        }
        else {
            this.color = PixelCanvas.premultiply(n);
        }
    }
}
