package unnamed;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Protocol exchange step; writing and answering each return a status byte.
 */
public interface ChannelCodec {
    int id();

    byte respond(DataInput in, DataOutput out);

    byte start(DataOutput out);

    boolean accepts(byte code);
}
