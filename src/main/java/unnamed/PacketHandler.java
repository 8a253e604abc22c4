/*
 * Callback contract for receiving a packet from a DataInput together with its result, for writing,
 * for write requests and for release.
 */
package unnamed;

import java.io.DataInput;

/**
 * Handles incoming packets.
 */
public interface PacketHandler {
   int receive(ConnectionResult result, DataInput input);

    int write();

    void writeRequested();

    void release();
}
