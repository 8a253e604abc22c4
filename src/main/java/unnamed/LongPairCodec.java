/*
 * Encodes and decodes a Counter as an operation record. write emits tag byte 15, then value and
 * origin as longs. readPair reads two longs into a new Counter and adds it to the container under
 * the shared INSTANCE.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LongPairCodec implements OpCodec, BinaryReadable {

    public static void store(final Container container, final Counter pair) {
        container.add(INSTANCE, pair);
    }

    public final void read(DataInput in, Container container, Context context) throws IOException {
    	LongPairCodec.readPair(in, container);
    }

    public static final void readPair( DataInput in, Container container ) throws IOException
    {
    	// Arguments evaluate left to right, so the first long read becomes the first constructor
    	// argument; no tag byte is consumed here.
    	container.add( INSTANCE, new Counter( in.readLong(), in.readLong() ) );
    }
    
    /**
     * The stored pair is forwarded as an end call.
     */
    public final void apply(Sink sink, Cursor cursor) {
        sink.end((Counter) cursor.current());
    }

    public final void write(DataOutput out, Cursor cursor) throws IOException {
    	out.writeByte( 15 );
        final Counter pair = (Counter) cursor.current();
        out.writeLong( pair.value );
        out.writeLong( pair.origin );
    }
    
    public static final LongPairCodec INSTANCE = new LongPairCodec();
}
