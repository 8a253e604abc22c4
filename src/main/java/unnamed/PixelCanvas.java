package unnamed;

public final class PixelCanvas {
	
	/**
	 * These fields are static, so constructing another canvas replaces them for every caller.
	 */
	public static int width;
	public static int height;
	public static int[] pixels;
	
	public PixelCanvas( int w, int h )
	{
		width = w;
		height = h;
		pixels = new int[ w * h + 8 ];
	}
	
	private static final int scaleChannels( int ratio, int color ) 
	{
		// Scales all four channels by ratio/256 in two lanes of two channels each. Ratio must be
		// at most 256 so each product fits its 16-bit lane: 256 keeps a color, 128 halves it.
		return ( ( ( ratio * ( ( color & 0xff00ff00 ) >>> 8 ) ) & 0xff00ff00 ) |
			   ( ( ( ratio * ( color & 0x00ff00ff ) ) >>> 8 ) & 0x00ff00ff ) );
	}
	
	/**
	 * Multiplies the two channels at bits 0 and 16 of rgb by a / 255, rounded.
	 */
	private static final int blendRgb( int a, int rgb ) 
	{
		int product;
		// Adds 0x80 and the product shifted down by 8 to approximate a rounded divide by 255:
		// a=255 with 255 gives 255.
		return ( ( product = a * ( rgb & 0x00ff00ff ) + 0x800080 ) + ( ( product >> 8 ) & 0x00ff00ff ) >> 8 ) & 0x00ff00ff;
	}
	
	/**
	 * Composites the premultiplied color src over base, srcAlpha being the alpha of src.
	 */
	private static final int blendPixel( final int srcAlpha, final int src, final int base )
	{
		// Per channel this is base*(255-srcAlpha)/255 + src. A premultiplied src keeps each sum
		// within 0..255.
		return blendRgb( 0xff - srcAlpha, base ) + ( blendRgb( 0xff - srcAlpha, base >>> 8 ) << 8 ) + src;  
	}
	
	/**
	 * Interpolate between the base and src colors with a specified amount.
	 * 
	 * @param a number in the range of 0 to 255 inclusive representing a percentage
	 */
	public static final int blend( int a, int base, int src )
	{
		final int baseRb = base & 0x00ff00ff;
		final int baseAg = base >>> 8 & 0x00ff00ff;
		// Per channel this computes base + (src-base)*a/256, so a=0 gives base and a=255 lands
		// just short of src.
		return  ( ( ( ( ( src & 0x00ff00ff ) - baseRb ) * a ) >>> 8 ) + baseRb ) & 0x00ff00ff | ( ( ( ( ( src >>> 8 & 0x00ff00ff ) - baseAg ) * a ) >>> 8 ) + baseAg << 8 ) & 0xff00ff00;
	}
	
	/**
	 * Fill a horizontal line on the currently open pixel buffer.
	 * Copies count values from the supplied color value, starting at top left coordinates x, y.
	 * 
	 * @param color integer color in ARGB format, premultiplied
	 * @param alpha alpha scaling factor. 0 is invisible, 255 is opaque.
	 */
	public static final void fillSpan( int x, int y, int count, int color, int alpha )
	{
		// 0 is fully transparent when premultiplied, so nothing is drawn.
		if( color == 0 ) {
			return;
		} else {
			// There is no clipping: x..x+count must lie inside the row and the array.
			int pos = y * width + x;
			if( alpha == 255 && ( color >>> 24 ) == 255 ) 
			{
				while( count-- > 0 ) {
					pixels[ pos++ ] = color;
				}
			}
			else 
			{
				// Maps 0..255 to 1..256 so that full alpha leaves the color unscaled.
				alpha++;
				color = scaleChannels( alpha, color );
				while( count > 0 ) {
					int srcAlpha = color >>> 24;
					int previous = pixels[ pos ];
					int blended = blendPixel( srcAlpha, color, previous );
					// neighbouring pixels of the same color share one blend result
					do {
						pixels[ pos++ ] = blended;
						if( --count <= 0 ) {
							break;
						}
					} while( pixels[ pos ] == previous );
				}
			}
		}
	}
	
	/**
	 * Returns argb with its color channels premultiplied by its alpha.
	 */
	public static final int premultiply( int argb )
	{
		// Example: alpha 128 scales a channel of 255 by 129/256 to 128. Alpha is kept and the 0
		// and 255 cases skip the math.
		int a = argb >>> 24;
		if( a == 255 ) {
			return argb;
		} else if( a == 0 ) {
			return 0;
		}
		return scaleChannels( a + 1, argb & 0x00ffffff ) | ( argb & 0xff000000 ) ;
	}
	
	/**
	 * Overwrites without blending or clipping.
	 */
	public static final void fillRect( int x, int y, int w, int h, int color )
	{
		int pos = y++ * width + x;
		int remaining = w;
		while( h-- > 0 ) {
			while( remaining-- > 0 ) {
				pixels[ pos++ ] = color;
			}
			pos = y++ * width + x;
			remaining = w;
		}
	}
	
	/**
	 * xmax and ymax are exclusive canvas coordinates, not sizes; scanlen is the row stride of src.
	 */
	public static final void copyRect( int[] src, int srcOffset, int scanlen, int x, int y, int xmax, int ymax ) 
	{
		int xPos;
		for( int yPos = y; yPos < ymax; yPos++ ) {
			for( xPos = x; xPos < xmax; xPos++ ) {
				pixels[ xPos + yPos * width ] = src[ ( srcOffset + ( xPos - x ) + ( yPos - y ) * scanlen ) ];
			}
		}
	}
}
