/*
 * Codec for a single int. It is stored in the Container as a boxed Integer after this codec. apply
 * calls Sink.selectTable with the value. The binary form is the tag byte 17 followed by the int.
 * The static read also returns the value it queued.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IntSerializer implements OpCodec, BinaryReadable
{
    public static final IntSerializer INSTANCE;
    
    static {
        INSTANCE = new IntSerializer();
    }
    
    public static void write(final Container container, final int index) {
        container.add(IntSerializer.INSTANCE, new Integer(index));
    }
    
    @Override
    public final void read(final DataInput dataInput, final Container container, final Context context) throws IOException {
        read(dataInput, container);
    }
    
    public static int read(final DataInput dataInput, final Container container) throws IOException {
        final int index = dataInput.readInt();
        container.add(IntSerializer.INSTANCE, new Integer(index));
        return index;
    }
    
    public final void apply(final Sink target, final Cursor cursor) {
        target.selectTable(((Integer)cursor.current()).intValue());
    }
    
    public final void write(final DataOutput dataOutput, final Cursor cursor) throws IOException {
        dataOutput.writeByte(17);
        // Unboxes the queued Integer. The static read begins at the int and does not read the tag
        // byte.
        dataOutput.writeInt((Integer)cursor.current());
    }
}
