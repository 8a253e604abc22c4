package unnamed;

/**
 * A rectangle counts as empty when minX >= maxX or minY >= maxY, so zero width or height is empty.
 */
public class IntRect implements ArrayFiller
{
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;
	
	public IntRect()
	{
		// Starts empty with all bounds at 0.
		maxY = maxX = minY = minX = 0;
	}

	/**
	 * Field 0..3 selects minX, minY, maxX, maxY. One int is written and offset+1 is returned; any
	 * other field throws.
	 */
	public final int fillInts( int field, int[] target, int offset ) 
	{
		switch( field )
		{
		case 0:
			target[ offset++ ] = minX;
			break;
		case 1:
			target[ offset++ ] = minY;
			break;
		case 2:
			target[ offset++ ] = maxX;
			break;
		case 3:
			target[ offset++ ] = maxY;
			break;
		default:
			throw new IllegalStateException();
		}
		return offset;
	}

	/**
	 * Always throws, because there are no object fields.
	 */
	public final int fillObjects( int field, Object[] target, int offset ) 
	{
		throw new IllegalStateException();
	}
	
	/**
	 * 
	 * @return   minX >= maxX || minY >= maxY
	 */
	public final boolean isEmpty() {
		return ( ( minX >= maxX ) || ( minY >= maxY ) );
	}
	
	/**
	 * 
	 * @return   minX >= maxX || minY >= maxY
	 */
	public static boolean isEmptyBounds( int minX, int minY, int maxX, int maxY )
	{
		// Ignores this rectangle and only tests whether the given coordinates are empty.
		return ( ( minX >= maxX ) || ( minY >= maxY ) );
	}
	
	/**
	 *  Sets all bounds to 0
	 */
	public final void clear() {
        minY = minX = 0;
        maxY = maxX = 0;
    }

	/**
	 * 
	 * @param other the IntRect to copy the values from
	 * 
	 * Mutates all 4 properties of this class instance
	 */
	public final void copyFrom(IntRect other) {
		this.setBounds( other.minX, other.minY, other.maxX, other.maxY );
	}
	
	public final void setBounds( int minX, int minY, int maxX, int maxY )
	{
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
	
	/**
	 * 
	 * @return see {@link #intersectsCoords(int, int, int, int) intersectsCoords( x1, y1, x2, y2 )  }
	 */
	public final boolean intersects( IntRect other )
	{
		return intersectsCoords( other.minX, other.minY, other.maxX, other.maxY );
	}
	
	/**
	 * 
	 * @return   NOT( isEmpty() || isEmptyBounds( x1, y1, x2, y2 ) )  &&  x2 >= minX && y2 >= minY && maxX >= x1 && maxY >= y1
	 */
	public final boolean intersectsCoords( int x1, int y1, int x2, int y2 ) 
	{
		// Touching edges count: this [0,0,10,10] with (10,0,20,10) returns true, because 10 >= 10
		// on both sides.
		return !( isEmpty() || isEmptyBounds( x1, y1, x2, y2 ) ) && x2 >= minX && y2 >= minY && maxX >= x1 && maxY >= y1;
	}
	
	/**
	 * 
	 * @param other IntRect to combine coordinates with
	 * 
	 * Using this classes property coordinates, mutates properties to encompass the area contained within args
	 */
	public final void unionWith( IntRect other ) {
		unionCoords( other.minX, other.minY, other.maxX, other.maxY );
	}

	public final void unionCoords( int x1, int y1, int x2, int y2 )
	{
		// Empty input leaves this rectangle unchanged. An empty rectangle simply takes the input
		// bounds.
		if( isEmptyBounds( x1, y1, x2, y2 ) ) {
			return;
		}
		if( isEmpty() ) {
			setBounds( x1, y1, x2, y2 );
		}
		else {
			if( minX > x1 ) {
				minX = x1;
			}
			if( maxX < x2 ) {
				maxX = x2;
			}
			if( minY > y1 ) {
				minY = y1;
			}
			if( maxY < y2 ) {
				maxY = y2;
			}
		}
	}

	public String toString()
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append( "[ " );
		strBuffer.append( minX );
		strBuffer.append( ", " );
		strBuffer.append( minY );
		strBuffer.append( ", " );
		strBuffer.append( maxX );
		strBuffer.append( ", " );
		strBuffer.append( maxY );
		strBuffer.append( " ]" );
		return strBuffer.toString();
	}
}
