package unnamed;

import java.io.DataInput;

/**
 * Handles incoming packets.
 */
public interface PacketHandler {
   int handle(ConnectionResult result, DataInput is);

    int pending();

    void onOpen();

    void onClose();
}
