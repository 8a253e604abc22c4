/*
 * Fits a raster into an area derived from the canvas transform and two factors, draws it centred,
 * and optionally reports the drawn rectangle. All sizes and positions are 16.16 fixed point.
 */
package unnamed;

public final class TileRenderer {

    /**
     * Scales a tile raster to fit the area given by the view extent times
     * the factors, keeping its aspect ratio, draws it centred in that area
     * and optionally passes the drawn bounds to a rect.
     *
     * @param canvas  render target
     * @param bounds  rect receiving the drawn bounds, or null
     * @param tile    tile raster to draw
     * @param factorX factor applied to the view width
     * @param factorY factor applied to the view height
     */
    public static void drawTile(
            VectorCanvas canvas, IntRect bounds,
            Raster tile, int factorX, int factorY
    ) {
        // Adding 32768 rounds the 16.16 product by half a unit. A zero or negative area draws
        // nothing.
        int areaWidth = FixedMath.mulFixed16(
                canvas.transforms.getScaleX(),
                factorX << 16
        ) + 32768;
        int areaHeight = FixedMath.mulFixed16(
                canvas.transforms.getScaleY(),
                factorY << 16
        ) + 32768;

        if (areaWidth <= 0 || areaHeight <= 0) return;

        int tileW = tile.getWidth() << 16;
        int tileH = tile.getHeight() << 16;
        if (tileW <= 0 || tileH <= 0) return;

        // Taking the smaller ratio keeps the aspect ratio. An area of 200 by 100 with a 50 by 50
        // tile gives ratios 4 and 2, so the tile is drawn 100 by 100, offset 50 in x and 0 in y.
        int scale = FixedMath.divFixed16(areaWidth, tileW);
        int heightScale = FixedMath.divFixed16(areaHeight, tileH);
        if (scale > heightScale) scale = heightScale;

        int drawW = FixedMath.mulFixed16(tileW, scale);
        int drawH = FixedMath.mulFixed16(tileH, scale);
        int drawX = canvas.transforms.getTranslateX() + (areaWidth - drawW >> 1);
        int drawY = canvas.transforms.getTranslateY() + (areaHeight - drawH >> 1);

        Raster scaled = null;
        try {
            // The last argument is 1 only when scale exceeds 1.0. If the transform runs out of
            // memory, nothing is drawn and bounds is left unchanged.
            scaled = tile.transform(drawW >> 16, drawH >> 16, scale > 65536 ? 1 : 0);
        } catch (OutOfMemoryError ignored) {
        }

        if (scaled != null) {
            canvas.fillPixels(
                    scaled.getPixels(), 0, scaled.getWidth(),
                    drawX >> 16, drawY >> 16,
                    scaled.getWidth(), scaled.getHeight()
            );
            if (bounds != null) {
                // bounds receives coordinates with 8 fractional bits instead of 16.
                bounds.unionCoords(
                        drawX >> 8, drawY >> 8,
                        drawX + drawW >> 8, drawY + drawH >> 8
                );
            }
        }
    }
}
