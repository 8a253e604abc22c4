package unnamed;

/**
 * An n by m group of color values
 */

public abstract class Raster {
	
	/**
	 * Get a one dimensional array of ARGB pixel values
	 */
	public abstract int[] getPixels();
	
	/**
	 * Get the width in pixels.
	 */
	public abstract int getWidth();

	/**
	 * Get the height in pixels.
	 */
	public abstract int getHeight();

	/**
	 * Returns a transformed version of this raster
	 */
	public abstract Raster transform( int newWidth, int newHeight, int quality );
}
