/*
 * Resamples an ARGB int raster to a new size with one of three filters, each filling a fresh
 * target array row by row and wrapping it in a PixelBuffer. Source positions come from integer
 * ratios of source size to target size. Averaging reads a clamped, weighted 3x3 neighbourhood,
 * bilinear blends four clamped neighbours using 8-bit fractions, and nearest copies a single
 * pixel. For the weighted sums each channel is handled on its own, moved into bits 16 to 23.
 */
package unnamed;

/**
 * Static image scaling utility supporting averaging, bilinear and nearest-neighbour resampling.
 */
public final class ImageScaler {
    /**
     * 3x3 weight kernel for the averaging filter.
     */
    public static final int[] AVERAGE_KERNEL;

    static {
        int[] is = {7281, 7281, 7281, 7281, 7281, 7281, 7281, 7281, 7281};
        // The weights run 1:2:1, 2:3:2, 1:2:1 in units of 4369 and add up to 65535, just under
        // 0x10000.
        AVERAGE_KERNEL = new int[]{4369, 8738, 4369, 8738, 13107, 8738, 4369, 8738, 4369};
    }

    /**
     * Scales image to specified dimensions.
     * Filter 0 averages, 1 is bilinear, any other value is nearest-neighbour.
     * Returns the source itself if the size is unchanged, and null for a null source,
     * a non-positive target size or when memory runs out.
     */
    // Upscale or downscale a raster image via nearest-neighbour, average, or bilinear interpolation.
    public static Raster scale(Raster source, int targetWidth, int targetHeight, int filter) {
        try {
            if (targetWidth <= 0 || targetHeight <= 0) {
                return null;
            }

            if (source == null) {
                return null;
            }

            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();

            int[] pixels = source.getPixels();

            // The source object itself comes back, so later changes to the result also change the
            // source.
            if (sourceWidth == targetWidth && sourceHeight == targetHeight) {
                return source;
            }

            // One int per target pixel in row-major order, handed to whichever filter runs.
            int buffer[] = new int[targetWidth * targetHeight];

            Raster scaled;
            switch (filter) {
                case 0: {
                    scaled = scaleAverage(pixels, sourceWidth, sourceHeight, buffer, targetWidth, targetHeight);
                    break;
                }
                case 1: {
                    scaled = scaleBilinear(pixels, sourceWidth, sourceHeight, buffer, targetWidth, targetHeight);
                    break;
                }
                default: {
                    scaled = scaleNearest(pixels, sourceWidth, sourceHeight, buffer, targetWidth, targetHeight);
                    break;
                }
            }

            return scaled;

        } catch (OutOfMemoryError e) {

        }
        return null;
    }

    // Averages pixel blocks using the reference AVERAGE_KERNEL matrix for smooth downscaling.
    private static Raster scaleAverage(int pixels[], int srcWidth, int srcHeight,
                                     int target[], int targetWidth, int targetHeight) {
        int px;
        int py;
        int kernelWidth = 3;
        int kernelHeight = 3;
        for (py = 0; py < targetHeight; py++) {
            for (px = 0; px < targetWidth; px++) {
                // Each target pixel samples the 3x3 block around its nearest source pixel, so when
                // shrinking by more than 3 the source pixels between those blocks are never read.
                target[px + py * targetWidth] =
                        sampleBlock
                        (pixels, srcWidth, srcHeight, AVERAGE_KERNEL, kernelWidth, kernelHeight, srcWidth * px / targetWidth, srcHeight * py / targetHeight);
            }

        }
        return new PixelBuffer(target, targetWidth, targetHeight);
    }

    // Downscales by straightforward nearest-neighbour point sampling (fastest path).
    private static Raster scaleNearest(int pixels[], int srcWidth, int srcHeight,
                                  int target[], int targetWidth, int targetHeight) {
        int px;
        int py;
        for (py = 0; py < targetHeight; py++) {
            for (px = 0; px < targetWidth; px++) {
                // Integer division floors the source coordinate, e.g. a 4-wide source drawn 8 wide
                // maps columns 4 and 5 both to source column 2.
                target[px + py * targetWidth] = pixels[(px * srcWidth / targetWidth) + srcWidth * (py * srcHeight / targetHeight)];
            }

        }
        return new PixelBuffer(target, targetWidth, targetHeight);
    }

    // Bilinear-interpolated scaling; uses fixed-point ARGB blending for smooth scaling.
    private static Raster scaleBilinear(int[] pixels, int sourceWidth, int sourceHeight,
                                        int[] target, int targetWidth, int targetHeight) {
        for (int row = 0; row < targetHeight; row++) {
            for (int col = 0; col < targetWidth; col++) {
                // Positions are 8-bit fixed point: a 3-row source drawn at 4 rows gives row 1 the
                // value 768 / 4 = 192, meaning source row 0 with a fraction of 192 toward row 1.
                int u = (row * sourceHeight << 8) / targetHeight;
                int v = (col * sourceWidth << 8) / targetWidth;

                int uFrac = u & 0xFF;
                int vFrac = v & 0xFF;
                int uSrc = u >>> 8;
                int vSrc = v >>> 8;

                int idx00 = uSrc * sourceWidth + vSrc;
                // Neighbours past the last row or column clamp back onto it, so edge pixels blend
                // with themselves.
                int idx01 = uSrc * sourceWidth + clampIndex(vSrc + 1, sourceWidth);
                int idx10 = clampIndex(uSrc + 1, sourceHeight) * sourceWidth + vSrc;
                int idx11 = clampIndex(uSrc + 1, sourceHeight) * sourceWidth + clampIndex(vSrc + 1, sourceWidth);

                // Each horizontal pair is blended first by vFrac, then the two results are blended
                // vertically by uFrac.
                int top = PixelCanvas.blend(vFrac, pixels[idx00], pixels[idx01]);
                int bottom = PixelCanvas.blend(vFrac, pixels[idx10], pixels[idx11]);

                target[row * targetWidth + col] = PixelCanvas.blend(uFrac, top, bottom);
            }
        }
        return new PixelBuffer(target, targetWidth, targetHeight);
    }

    // Weighted convolution sampling over a 3x3 source region for the average filter.
    private static int sampleBlock(int[] pixels, int imageWidth, int imageHeight,
                                   int[] weights, int kernelWidth, int kernelHeight, int originX, int originY) {
        // 0x8000 is half of the 0x10000 step between channel values at bit 16, so masking each
        // total at the end rounds instead of truncating.
        int totalAlpha = 0x8000;
        int totalRed = 0x8000;
        int totalGreen = 0x8000;
        int totalBlue = 0x8000;
        int output = 0;

        for (int x = 0; x < kernelWidth; x++) {
            for (int y = 0; y < kernelHeight; y++) {
                // Kernel taps that fall off the image clamp inward, e.g. originX 0 with kernel
                // width 3 reads columns 0, 0 and 1.
                int rowOffset = imageWidth * clampIndex(originY - (kernelHeight >> 1) + y, imageHeight);
                int col = clampIndex(originX - (kernelWidth >> 1) + x, imageWidth);
                int pixel = pixels[rowOffset + col];

                // The kernel is symmetric, so having x in the outer loop does not change the
                // result.
                int weight = weights[y * kernelWidth + x];

                totalAlpha += FixedMath.mulFixed16(alphaChannel(pixel), weight);
                totalRed += FixedMath.mulFixed16(redChannel(pixel), weight);
                totalGreen += FixedMath.mulFixed16(greenChannel(pixel), weight);
                totalBlue += FixedMath.mulFixed16(blueChannel(pixel), weight);
            }
        }

        // Each total holds its 8-bit result in bits 16 to 23 and is shifted back to its ARGB
        // place: alpha up by 8, red stays, green down by 8, blue down by 16.
        output |= (clampChannel(totalAlpha) & 0xff0000) << 8;
        output |= (clampChannel(totalRed) & 0xff0000);
        output |= (clampChannel(totalGreen) & 0xff0000) >> 8;
        output |= (clampChannel(totalBlue) & 0xff0000) >> 16;

        return output;
    }

    // Clamps an array coordinate to [0, max) to avoid out-of-bounds at image edges.
    private static int clampIndex(int value, int max) {
        // Values below 0 become 0 and values at or beyond max become max - 1, e.g. -1 gives 0, and
        // 5 with max 5 gives 4.
        if (value < 0) {
            return 0;
        } else if (value >= max) {
            return max - 1;
        }
        return value;
    }

    /**
     *  Extracts channel mask 0xFF0000 for the alpha channel.
     */
    private static int alphaChannel(int value) {
        // Alpha moves from bits 24 to 31 down into bits 16 to 23, so all four channels share one
        // scale.
        return (value >>> 8) & 0x00FF0000;
    }

    /**
     *  Extracts channel mask 0xFF0000 for the red channel.
     */
    private static int redChannel(int value) {
        return value & 0x00FF0000;
    }

    /**
     *  Extracts channel mask 0xFF0000 for the green channel.
     */
    private static int greenChannel(int value) {
        return (value << 8) & 0x00FF0000;
    }

    /**
     *  Extracts channel mask 0xFF0000 for the blue channel.
     */
    private static int blueChannel(int value) {
        return (value << 16) & 0x00FF0000;
    }

    /**
     * Saturates a channel accumulator to the maximum 0xFF0000 value to prevent overflow.
     */
    private static int clampChannel(int value) {
        // Without this cap, a total reaching 0x1000000 would mask down to 0 and turn a full
        // channel dark.
        if (value > 0x00ff0000) {
            return 0x00ff0000;
        }
        return value;
    }
}
