package unnamed;

import java.io.DataInput;

/**
 * Handles incoming packets.
 */
public interface PacketHandler {
   int skip(ConnectionResult result, DataInput input);

    int write();

    void writeRequested();

    void release();
}
