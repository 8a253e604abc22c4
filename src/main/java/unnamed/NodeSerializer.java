/*
 * Codec for a Counter. The op stores the Counter after this codec in a Container. apply calls
 * Sink.begin with it. The binary form is the tag byte 14, then value and origin as two longs,
 * which read passes to the Counter constructor in that order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NodeSerializer implements OpCodec, BinaryReadable
{
    public static final NodeSerializer INSTANCE;
    
    static {
        INSTANCE = new NodeSerializer();
    }
    
    public static void write(final Container container, final Counter counter) {
        container.add(NodeSerializer.INSTANCE, counter);
    }
    
    @Override
    public final void read(final DataInput dataInput, final Container container, final Context context) throws IOException {
        read(dataInput, container);
    }
    
    public static void read(final DataInput dataInput, final Container container) throws IOException {
        // The first long read becomes the first constructor argument. This matches write, which
        // emits value first and origin second.
        final Counter counter = new Counter(dataInput.readLong(), dataInput.readLong());
        container.add(NodeSerializer.INSTANCE, counter);
    }
    
    public final void apply(final Sink target, final Cursor cursor) {
        target.begin((Counter)cursor.current());
    }
    
    public final void write(final DataOutput dataOutput, final Cursor cursor) throws IOException {
        dataOutput.writeByte(14);
        final Counter counter = (Counter)cursor.current();
        dataOutput.writeLong(counter.value);
        dataOutput.writeLong(counter.origin);
    }
}
