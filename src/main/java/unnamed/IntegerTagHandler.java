package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IntegerTagHandler
    implements OpCodec, BinaryReadable
{
    public static final IntegerTagHandler INSTANCE = new IntegerTagHandler();

    /**
     * Stores the value boxed. apply and write cast the cursor's current entry back to Integer.
     */
    public static void write(Container container, int value) {
        container.add(IntegerTagHandler.INSTANCE, new Integer(value));
    }

    public final void read(DataInput declaredInput, Container container, Context declaredAttributeDomain)
        throws IOException
    {
        IntegerTagHandler.read(declaredInput, container);
    }

    /**
     * Reads only the four value bytes, not the tag byte that write emits.
     */
    public static void read(DataInput declaredInput, Container collection)
        throws IOException
    {
        IntegerTagHandler.write(collection, declaredInput.readInt());
    }

    @Override
    public final void apply(Sink out, Cursor attributes) {
        out.select(((Integer)attributes.current()).intValue());
    }

    @Override
    public final void write(DataOutput declaredOutput, Cursor attributes)
        throws IOException
    {
        // Tag byte 8, then the value as four big-endian bytes.
        declaredOutput.writeByte(8);
        declaredOutput.writeInt(((Integer)attributes.current()).intValue());
    }
}
