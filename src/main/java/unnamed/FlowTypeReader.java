/*
 * Reads one leading type byte, rejects anything but 1 with an unchecked exception, and hands the
 * rest of the stream to SelectAllFlow.INSTANCE.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a flow of type 1 from a stream.
 */
public final class FlowTypeReader {
    public static final FlowTypeReader INSTANCE = new FlowTypeReader();

    public final AbstractSequence read(DataInput source) throws IOException {
        // The tag byte is consumed whether or not it matches.
        if (1 != source.readByte()) {
            throw new RuntimeException("Unexpected flow type provided!");
        }

        return SelectAllFlow.INSTANCE.read(source);
    }
}
