/*
 * Implementations give a protocol id, write a header, run an in/out exchange and judge a status
 * code through reportError.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Protocol exchange step; writing and answering each return a status byte.
 */
public interface ChannelCodec {
    int getProtocolId();

    byte exchange(DataInput in, DataOutput out);

    byte writeHeader(DataOutput out);

    boolean reportError(byte code);
}
