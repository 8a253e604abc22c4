package unnamed;

public final class ByteCodec {

	/**
	 * Return four bytes in the supplied byte array as a 32bit integer, starting from the given offset
	 */
	public static final int readInt( byte[] data, int offset )
	{
		// Big-endian: bytes 12 34 56 78 (hex) give 0x12345678. No bounds check is made, so
		// offset+3 must be inside data.
		return ( data[ offset ] & 0xff ) << 24 | 
			   ( data[ offset + 1 ] & 0xff ) << 16 |  
			   ( data[ offset + 2 ] & 0xff ) << 8 |  
			   ( data[ offset + 3 ] & 0xff );
	}
	
	public static final long readLong( byte[] data, int offset )
	{
		// The low word is masked so its sign bit cannot fill the upper 32 bits.
		return ( (long)readInt( data, offset ) << 32 ) | ( readInt( data, offset + 4 ) & 0xffffffffL );
	}
	
	public static final int readShort( byte[] data, int offset )
	{
		// Unsigned, from 0 to 65535.
		return ( ( data[ offset ] & 0xff ) << 8 ) | ( data[ offset + 1 ] & 0xff );
	}
	
	public static final int readSignedShort( byte[] data, int offset )
	{
		// The first byte is not masked, so its sign extends: FF 00 (hex) gives -256.
		return ( data[ offset ] << 8 ) | ( data[ offset + 1 ] & 0xff );
	}
	
	public static final int readInt24( byte[] data, int offset )
	{
		// Unsigned 24-bit value, from 0 to 0xFFFFFF.
		return ( ( data[ offset ] & 0xff ) << 16 ) | ( ( data[ offset + 1 ] & 0xff ) << 8 ) | ( data[ offset + 2 ] & 0xff );
	}

	/**
	 * Writes eight bytes contained in value to the supplied byte array, starting from the given offset.
	 * 
	 * @return The offset immediately following the data added to data
	 */
	public static final int writeLong( final long value, final byte[] data, int offset )
	{
		// The high word is written at offset and the low word at offset+4, which is big-endian and
		// the order readLong expects.
		offset = writeInt( (int)( ~0L & value ), data, writeInt( (int)( ( value >>> 32 ) ), data, offset ) );
		return offset;
	}
	
	public static final int writeInt( int value, byte[] data, int offset )
	{
		data[ offset ] = (byte)( ( value >>> 24 ) & 0xff );
		data[ offset + 1 ] = (byte)( ( value >>> 16 ) & 0xff );
		data[ offset + 2 ] = (byte)( ( value >>> 8 ) & 0xff );
		data[ offset + 3 ] = (byte)( value & 0xff );
		return offset + 4;
	}
	
	public static final int writeShort( int value, byte[] data, int offset )
	{
		data[ offset ] = (byte)( ( value >>> 8 ) & 0xff );
		data[ offset + 1 ] = (byte)( value & 0xff );
		return offset + 2;
	}
}
