package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Entry with no value: writes only tag byte 18, and apply only calls clear.
 */
public final class EmptyTagHandler
    implements OpCodec
{
    public static final EmptyTagHandler INSTANCE = new EmptyTagHandler();

    public static void write(Container container) {
        container.add(EmptyTagHandler.INSTANCE);
    }

    @Override
    public final void apply(Sink sink, Cursor cursor) {
        sink.clear();
    }

    @Override
    public final void write(DataOutput output, Cursor cursor)
        throws IOException
    {
        output.writeByte(18);
    }
}
