/*
 * Opens a read-write stream connection through Connector with timeout exceptions enabled and
 * returns it wrapped in an anonymous ChannelHandle. Socket connections get DELAY switched on and
 * LINGER set to 0, and errors while setting these options are ignored. The handle opens its input
 * and output streams lazily and caches them. Its close shuts the connection and both streams, then
 * notifies the listener.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

public final class ConnectionOpener 
{
	public final ChannelHandle openConnection( final String url, final ConnectionListener listener )
		throws IOException
	{
		final StreamConnection connection = ( StreamConnection ) Connector.open( url, Connector.READ_WRITE, true );
		return new ChannelHandle() {
			private final StreamConnection stream;
			private final ConnectionListener closeListener;
			private InputStream input;
			private OutputStream output;
			private boolean closed;
			
			{
				this.stream = connection;
				this.closeListener = listener;
				this.closed = false;
				try {
					if( connection instanceof SocketConnection ) {
						new StringBuffer().append( "DELAY  = " ).append( ( (SocketConnection)connection ).getSocketOption( SocketConnection.DELAY ) );
						new StringBuffer().append( "RCVBUF = " ).append( ( (SocketConnection)connection ).getSocketOption( SocketConnection.RCVBUF ) );
						new StringBuffer().append( "SNDBUF = " ).append( ( (SocketConnection)connection ).getSocketOption( SocketConnection.SNDBUF ) );
						(( SocketConnection )connection).setSocketOption( SocketConnection.DELAY, 1 );
						(( SocketConnection )connection).setSocketOption( SocketConnection.LINGER, 0 );
					}
				} catch( IOException e ) {}
			}
			
			public final void close() {
				try {
					// An IOException here skips the stream closes in the block below, but the
					// listener call after the try still runs.
					stream.close();
					synchronized( this ) {
						if( !closed ) {
							closed = true;
						}
						if( input != null ) {
							input.close();
						}
						if( output != null ) {
							output.close();
						}
					}
				} catch( IOException e ) {
					
				}
				// closed is not checked here, so each call to close notifies the listener.
				if( closeListener != null ) {
					closeListener.onClosed();
				}
			}
			
			public final synchronized boolean isClosed() {
				return closed;
			}

			// The first call opens the stream, and later calls return that same cached object.
			public final synchronized InputStream openInputStream()	throws IOException {
				if( input != null ) {
					return input;
				}
				input = stream.openInputStream();
				
				return input;
			}

			public final synchronized OutputStream openOutputStream() throws IOException
			{
				if( output != null ) {
					return output;
				}
				output = stream.openOutputStream();
				return output;
			}

			public final short getVersion() {
				return 1;
			}
		};
	}
}
