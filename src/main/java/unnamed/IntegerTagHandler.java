/*
 * Codes an int entry. write and read add INSTANCE with a boxed Integer to a Container, and apply
 * passes the cursor's current Integer to Sink.select. The binary form is tag byte 8 followed by
 * the int as DataOutput's four big-endian bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IntegerTagHandler
    implements OpCodec, BinaryReadable
{
    public static final IntegerTagHandler INSTANCE = new IntegerTagHandler();

    public static void write(Container container, int value) {
        container.add(IntegerTagHandler.INSTANCE, new Integer(value));
    }

    public final void read(DataInput input, Container container, Context context)
        throws IOException
    {
        IntegerTagHandler.read(input, container);
    }

    /**
     * Consumes only the four int bytes; the tag byte that write(DataOutput, Cursor) emits is not
     * read here.
     */
    public static void read(DataInput input, Container container)
        throws IOException
    {
        IntegerTagHandler.write(container, input.readInt());
    }

    @Override
    public final void apply(Sink out, Cursor cursor) {
        out.select(((Integer)cursor.current()).intValue());
    }

    @Override
    public final void write(DataOutput output, Cursor cursor)
        throws IOException
    {
        output.writeByte(8);
        output.writeInt(((Integer)cursor.current()).intValue());
    }
}
