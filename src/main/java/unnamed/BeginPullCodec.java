/*
 * Serialises a beginPull op that carries an int array of ids. store and readInts add the array to
 * a Container under INSTANCE, write emits it, and apply replays it into a Sink.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class BeginPullCodec implements OpCodec, BinaryReadable {

    public static void store(final Container container, final int[] ids) {
    	container.add(INSTANCE, ids);
    }

    public final void read(DataInput in, Container container, Context context) throws IOException {
    	BeginPullCodec.readInts(in, container);
    }

    /**
     * A negative length throws NegativeArraySizeException. The array is filled from the last index
     * down, matching the reverse order used by write.
     */
    public static final void readInts( DataInput in, Container container ) throws IOException
    {
    	int[] result = new int[ in.readInt() ];
    	// Example: write of {7, 8} emits 1, 2, 8, 7. After the tag is read, this loop sets
    	// result[1] = 8 and then result[0] = 7, which gives {7, 8} back.
    	for( int i = result.length; i-- > 0; ) {
    		result[i] = in.readInt();
    	}
    	container.add( INSTANCE, result );
    }
    
    /**
     * The stored array is forwarded as a beginPull call.
     */
    public final void apply(Sink sink, Cursor cursor) {
        sink.beginPull((int[]) cursor.current());
    }

    /**
     * Tag byte 1 comes before the data. read does not consume it, so the caller must read the tag
     * first.
     */
    public final void write(DataOutput out, Cursor cursor) throws IOException {
    	out.writeByte( 1 );
        final int[] ids;
        int i = ( ids = (int[]) cursor.current() ).length;
        out.writeInt( i );
        while( i-- > 0 ) {
        	out.writeInt( ids[i] );
        }
    }
    
	/**
	 * The shared instance is the codec key stored beside each array.
	 */
	public static final BeginPullCodec INSTANCE = new BeginPullCodec();
}
