package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class CanvasRenderer extends RasterCanvas {
    public CanvasRenderer(GameCanvas canvas, Graphics gc) {
        super(false);
        this.canvas = canvas;
        this.graphics = gc;
    }

    /**
     * The clip grows to the new size first, so later draws are not cut to the old bounds.
     */
    public final boolean setSize(int width, int height) {
        graphics.setClip(0, 0, width, height);
        
        return super.setSize(width, height);
    }

    /**
     * Integer.MIN_VALUE means no row is pending, and a pending row is drawn only in direct mode.
     */
    public final void flushPending() {
        if(direct && pendingRow != Integer.MIN_VALUE) {
            drawRow(pendingRow);
        }
    }

    /**
     * The buffered row is drawn before setRow moves on, or its pixels would be lost.
     */
    public final void setRow(int row) {
        if(direct && pendingRow != Integer.MIN_VALUE) {
            drawRow(pendingRow);
        }
        super.setRow(row);
    }

    /**
     * Draws the inclusive span dirtyStart..dirtyEnd; for example 3..7 draws 5 pixels. A negative
     * bound means nothing is dirty.
     */
    private void drawRow(int row) {
        if(dirtyEnd < 0 || dirtyStart < 0) return;
        int cnt = dirtyEnd - dirtyStart + 1;
        graphics.drawRGB(buffer, dirtyStart, 0, dirtyStart, row, cnt, 1, true);
    }

    /**
     * Clip coordinates carry 8 fraction bits, so >>8 gives whole pixels (0x0A80 gives 10). A null
     * clip flushes the whole surface.
     */
    public final void flushRegion(IntRect clip) {
        if(clip != null) {
            if(clip.isEmpty()) return;

            int x, y, w, h;
            int minX = clip.minX >> 8;
            int minY = clip.minY >> 8;
            int maxX = clip.maxX >> 8;
            int maxY = clip.maxY >> 8;

            x = minX;
            y = minY;

            if(x < 0) x = 0;
            if(y < 0) y = 0;
            if(maxX > canvasWidth) maxX = canvasWidth;
            if(maxY > canvasHeight) maxY = canvasHeight;

            w = maxX - x;
            h = maxY - y;

            // Outside direct mode, pixels live in PixelCanvas and must be copied to graphics
            // before the flush shows them.
            if(!direct) {
                int offset = y * PixelCanvas.width + x;
                int stride = PixelCanvas.width;
                boolean alpha = false;
                graphics.drawRGB(PixelCanvas.pixels, offset, stride, x, y, w, h, alpha);
            }

            // When the platform flag is set, a partial flush is not used and the full screen is
            // flushed.
            if(PlatformDetector.instance.needsRedraw) {
                canvas.flushGraphics();
            } else {
                canvas.flushGraphics(x, y, w, h);
            }
        } else {
            if(!direct) {
                graphics.drawRGB(PixelCanvas.pixels, 0, PixelCanvas.width, 0, 0, PixelCanvas.width, PixelCanvas.height, false);
            }
            canvas.flushGraphics();
        }
    }

    /**
     * Uses the same fixed-point conversion and clamping as flushRegion, then fills either the
     * pixel buffer or graphics directly.
     */
    public final void fillRegion(IntRect clip) {
        int x, y, w, h;
        if(clip != null) {
            if(clip.isEmpty()) return;

            int minX = clip.minX >> 8;
            int minY = clip.minY >> 8;
            int maxX = clip.maxX >> 8;
            int maxY = clip.maxY >> 8;

            x = minX;
            y = minY;

            if(x < 0) x = 0;
            if(y < 0) y = 0;
            if(maxX > canvasWidth) maxX = canvasWidth;
            if(maxY > canvasHeight) maxY = canvasHeight;

            w = maxX - x;
            h = maxY - y;
        } else {
            x = 0;
            y = 0;
            w = canvasWidth;
            h = canvasHeight;
        }

        if(!direct) {
            PixelCanvas.fillRect(x, y, w, h, color);
        } else {
            graphics.setColor(color);
            graphics.fillRect(x, y, w, h);
        }
    }

    /**
     * The destination is clamped to the canvas, and copyRect receives the far corner, not width
     * and height.
     */
    public final void drawPixels(int[] pixels, int stride, int alpha256, int dstX, int dstY, int w, int h) {
        int maxX = dstX + w;
        int maxY = dstY + h;
        if(dstX < 0) dstX = 0;
        if(dstY < 0) dstY = 0;
        if(maxX > canvasWidth) maxX = canvasWidth;
        if(maxY > canvasHeight) maxY = canvasHeight;
        PixelCanvas.copyRect(pixels, stride, alpha256, dstX, dstY, maxX, maxY);
    }

    private final GameCanvas canvas;
    private final Graphics graphics;
}
