package unnamed;

/**
 * An n by m group of color values
 */

public final class PixelBuffer extends Raster {
	
	/**
	 * A one-dimensional array containing the color values
	 */
	public final int[] pixels;
	public final int width;
	public final int height;
	
	/**
	 * Nothing checks that pixels holds width*height values.
	 */
	public PixelBuffer( int[] pixels, int width, int height ) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Returns the backing array itself, so writes to it change this buffer.
	 */
	public final int[] getPixels() {
		return pixels;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final Raster transform( int newWidth, int newHeight, int quality ) {
		return ImageScaler.scale( this, newWidth, newHeight, quality );
	}
}
