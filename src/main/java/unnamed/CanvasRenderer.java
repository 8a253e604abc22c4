/*
 * Renderer that sends RasterCanvas output to a GameCanvas through its Graphics. When useArray is
 * set, each row's span from firstX to lastX is drawn with drawRGB as setRow moves on and at
 * endRender. Otherwise, drawing and clearing go to the shared PixelCanvas.pixels buffer, and
 * flushRegion copies the clipped rectangle to the Graphics before flushing the canvas.
 */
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
     * The Graphics clip is set to the new size before the superclass resize runs.
     */
    public final boolean resize(int width, int height) {
        graphics.setClip(0, 0, width, height);
        
        return super.resize(width, height);
    }

    public final void endRender() {
        if(useArray && y != Integer.MIN_VALUE) {
            drawRow(y);
        }
    }

    /**
     * drawRow runs before super.setRow, so the span collected for the current y is drawn at that y
     * and not at the new row.
     */
    public final void setRow(int row) {
        if(useArray && y != Integer.MIN_VALUE) {
            drawRow(y);
        }
        super.setRow(row);
    }

    /**
     * Draws the inclusive span firstX..lastX; for example 3..7 draws 5 pixels. A negative
     * bound means nothing is dirty.
     */
    private void drawRow(int row) {
        if(lastX < 0 || firstX < 0) return;
        int cnt = lastX - firstX + 1;
        // The source offset equals firstX and the scan length is 0, which is enough for a one-row
        // draw, so the row array is indexed by screen x.
        graphics.drawRGB(this.row, firstX, 0, firstX, row, cnt, 1, true);
    }

    public final void flushRegion(IntRect clip) {
        if(clip != null) {
            if(clip.isEmpty()) return;

            int x, y, w, h;
            // Shifting right by 8 divides by 256 and rounds down, so 640 becomes 2 and -1 stays
            // -1.
            int minX = clip.minX >> 8;
            int minY = clip.minY >> 8;
            int maxX = clip.maxX >> 8;
            int maxY = clip.maxY >> 8;

            x = minX;
            y = minY;

            if(x < 0) x = 0;
            if(y < 0) y = 0;
            if(maxX > width) maxX = width;
            if(maxY > height) maxY = height;

            w = maxX - x;
            h = maxY - y;

            if(!useArray) {
                // This is the offset into the full-canvas array: y times the canvas width, plus x.
                // For example, width 240 at (10, 3) gives 730.
                int offset = y * PixelCanvas.width + x;
                int stride = PixelCanvas.width;
                boolean alpha = false;
                graphics.drawRGB(PixelCanvas.pixels, offset, stride, x, y, w, h, alpha);
            }

            // On a platform that PlatformDetector recognizes, the whole canvas is flushed;
            // elsewhere only the clipped rectangle is flushed.
            if(PlatformDetector.instance.recognized) {
                canvas.flushGraphics();
            } else {
                canvas.flushGraphics(x, y, w, h);
            }
        } else {
            // A null clip copies and flushes the entire canvas.
            if(!useArray) {
                graphics.drawRGB(PixelCanvas.pixels, 0, PixelCanvas.width, 0, 0, PixelCanvas.width, PixelCanvas.height, false);
            }
            canvas.flushGraphics();
        }
    }

    public final void clearRegion(IntRect clip) {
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
            if(maxX > width) maxX = width;
            if(maxY > height) maxY = height;

            w = maxX - x;
            h = maxY - y;
        } else {
            x = 0;
            y = 0;
            w = width;
            h = height;
        }

        // Outside array mode, the background is written into the PixelCanvas buffer and shows only
        // after a later flushRegion; in array mode it is painted straight onto the Graphics.
        if(!useArray) {
            PixelCanvas.fillRect(x, y, w, h, bgColor);
        } else {
            graphics.setColor(bgColor);
            graphics.fillRect(x, y, w, h);
        }
    }

    /**
     * The destination is clamped to the canvas, the source offset skips the pixels clamped off the
     * left and top, and copyRect receives the far corner, not width and height.
     */
    public final void fillPixels(int[] pixels, int offset, int scanLength, int dstX, int dstY, int w, int h) {
        int maxX = dstX + w;
        int maxY = dstY + h;
        if(dstX < 0) { offset -= dstX; dstX = 0; }
        // For example, dstY -2 with scanLength 100 moves offset forward by 200 and starts drawing
        // at row 0.
        if(dstY < 0) { offset -= dstY * scanLength; dstY = 0; }
        if(maxX > width) maxX = width;
        if(maxY > height) maxY = height;
        PixelCanvas.copyRect(pixels, offset, scanLength, dstX, dstY, maxX, maxY);
    }

    private final GameCanvas canvas;
    private final Graphics graphics;
}
