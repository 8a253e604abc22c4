/*
 * Adapts an LCDUI Image to Raster, reading its dimensions from the image on each call and handing
 * scaling to ImageScaler.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageRaster extends Raster 
{
	public final Image image;

	public ImageRaster( Image image ) 
	{
		this.image = image;
	}

	public final int[] getPixels()
	{
		final int width = image.getWidth();
		final int height = image.getHeight();
		final int[] pixels = new int[ width * height ];
		// The scan length equals the width, so rows pack with no gap and pixel (x, y) lands at y *
		// width + x.
		image.getRGB( pixels, 0, width, 0, 0, width, height );
		return pixels;
	}

	public final int getWidth() 
	{
		return image.getWidth();
	}

	public final int getHeight()
	{
		return image.getHeight();
	}

	public final Raster transform( final int newWidth, final int newHeight, final int quality ) 
	{
		return ImageScaler.scale( this, newWidth, newHeight, quality );
	}
}
