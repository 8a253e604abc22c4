/*
 * Queues URL and sink pairs in a shared Vector and fetches them one at a time, in the order they
 * were recorded. The Vector is locked for every add and every take.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP GETs. request records the URL and its sink and tells the sink it may start; the sink
 * answers with runNextRequest, which runs the oldest recorded request on a thread of its own and
 * hands the whole body to the sink's write. A failed request delivers nothing.
 */
public final class Network
{
    private final Vector pending = new Vector();
    
    public final void request(final String url, final ByteSink sink) {
        synchronized (this.pending) {
            this.pending.addElement(new Object[] { url, sink });
        }
        // The sink is told only after the request is recorded, so a runNextRequest it triggers
        // finds the request waiting.
        sink.startRequest(1);
    }
    
    public final void runNextRequest(final int mode) {
        final Object[] request;
        synchronized (this.pending) {
            if (this.pending.isEmpty()) {
                return;
            }
            // Requests leave from the front, so they run in the order request recorded them.
            request = (Object[]) this.pending.elementAt(0);
            this.pending.removeElementAt(0);
        }
        // A new thread per request keeps the blocking HTTP read off the caller's thread.
        new Thread() {
            public final void run() {
                final byte[] body = Network.get((String) request[0]);
                if (body != null) {
                    ((ByteSink) request[1]).write(body);
                }
            }
        }.start();
    }
    
    private static byte[] get(final String url) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            // Any status other than 200 yields null, the same as an I/O failure.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            final InputStream in = connection.openInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int count;
            // The body is read in 1024-byte pieces until read returns -1, then gathered into one
            // array.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        }
        catch (IOException ex) {
            return null;
        }
        finally {
            // The connection is closed on every path, and any error from close is ignored.
            try {
                if (connection != null) {
                    connection.close();
                }
            }
            catch (IOException ex) {}
        }
    }
}
