/*
 * Contract for a closable channel that reports whether it is closed, opens input and output
 * streams that may throw IOException, and gives a short version.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ChannelHandle {
    void close();

    boolean isClosed();

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    short getVersion();
}
