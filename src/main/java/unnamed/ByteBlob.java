package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Comparator that compares keys against a stored byte array
 */
public final class ByteBlob implements Comparator, PersistableEntry
{

	private byte[] data;
	
	public final int compare( Object first, Object second ) 
	{
		// Both arguments must be FlexClassBase. The first one compares itself against the stored bytes
		// and the second.
		return ( (FlexClassBase)first ).compareBytes( data, (FlexClassBase)second );
	}

	/**
	 * Format is an int length followed by that many bytes, the same as writeTo. A negative length
	 * throws.
	 */
	public final void readFrom( DataInput in ) throws IOException
	{
		int length = in.readInt();
		data = new byte[length];
		in.readFully( data, 0, length );
	}
	
	public final void writeTo( DataOutput out ) throws IOException
	{
		out.writeInt( data.length );
		out.write( data );
	}
}
