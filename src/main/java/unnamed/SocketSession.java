/*
 * Runs a client session over a ChannelHandle. authenticateConnection opens the streams, lets the
 * codec write its header and run its exchange, then reads one verdict byte, and 0 moves the
 * session to state 3. After that, send opens numbered requests, and parseConnected, called in a
 * loop by the reading thread, reads one frame at a time and routes it by channel to that request's
 * PacketHandler. Writes from any thread go through frame under the output stream's lock, and
 * terminate and onClosed set state 1, which ends the read loop.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Enumeration;

/**
 * The socket session: a stream connection that authenticates with a ChannelCodec, then carries
 * requests on numbered channels in frames of a kind byte (0 open, 1 data, 2 more, 3 close), a
 * channel int, a length int and the payload. Handlers run on the thread that calls
 * parseConnected.
 */
public final class SocketSession extends ConnectionState implements ConnectionListener {
	private final ConnectionOpener opener;
	private final String url;
	private final ChannelCodec codec;
	private final Hashtable requests = new Hashtable();
	private ChannelHandle handle;
	private DataInputStream in;
	private DataOutputStream out;
	/**
	 * Channels start at a random value from 0 to 65535 and count up by one per send.
	 */
	private int nextChannel = random.nextInt() & 0xFFFF;

	public SocketSession(ConnectionOpener opener, String url, ChannelCodec codec) {
		this.opener = opener;
		this.url = url;
		this.codec = codec;
	}

	/**
	 * One request: the records granted to the server and not yet received.
	 */
	private final class Request implements ConnectionResult {
		final int channel;
		final PacketHandler handler;
		/**
		 * Raised by requestMore and lowered by what the handler's receive returns for each data
		 * frame.
		 */
		int expected;

		Request(int channel, PacketHandler handler) {
			this.channel = channel;
			this.handler = handler;
		}

		public final int expectedCount() {
			return expected;
		}

		public final void requestMore(int count) {
			expected += count;
			byte[] credit = new byte[4];
			// The credit frame carries only the 4-byte count, so a kind-2 frame is 1 + 4 + 4 + 4 =
			// 13 bytes on the wire.
			ByteCodec.writeInt(count, credit, 0);
			frame(2, channel, credit);
		}

		public final ConnectionState connection() {
			return SocketSession.this;
		}
	}

	public final void authenticateConnection() {
		try {
			handle = opener.openConnection(url, this);
			in = new DataInputStream(handle.openInputStream());
			out = new DataOutputStream(handle.openOutputStream());
			// State 2 marks the streams as open but not yet authenticated, so send still returns
			// null.
			state = 2;
			codec.writeHeader(out);
			out.flush();
			codec.exchange(in, out);
			out.flush();
			// A nonzero verdict is passed to the codec and then used as the terminate code.
			byte verdict = in.readByte();
			if (verdict == 0) {
				state = 3;
			} else {
				codec.reportError(verdict);
				terminate(verdict);
			}
		} catch (IOException e) {
			terminate(-1);
		}
	}

	/**
	 * Reads one frame and hands it to its request's handler. Returns whether the session is still
	 * authenticated.
	 */
	public final boolean parseConnected() {
		try {
			int kind = in.readByte();
			Integer channel = new Integer(in.readInt());
			byte[] payload = new byte[in.readInt()];
			in.readFully(payload);
			// A frame on a channel with no request, or of kind 0, is still read in full and then
			// dropped, which keeps the stream aligned on frame boundaries.
			Request request = (Request) requests.get(channel);
			if (request != null) {
				if (kind == 1) {
					request.expected -= request.handler.receive(request, new DataInputStream(new ByteArrayInputStream(payload)));
				} else if (kind == 2) {
					request.handler.writeRequested();
				} else if (kind == 3) {
					requests.remove(channel);
					request.handler.release();
				}
			}
		} catch (Throwable t) {
			// End of stream, a negative length or an exception from a handler all land here and
			// end the session, so the return below is false.
			terminate(-2);
		}
		return state == 3;
	}

	public final void terminate(int code) {
		if (state == 1) {
			return;
		}
		state = 1;
		// The handle is null when openConnection failed, and then onClosed runs here directly.
		if (handle != null) {
			handle.close();
		} else {
			onClosed();
		}
	}

	public final void onClosed() {
		state = 1;
		Enumeration e = requests.elements();
		requests.clear();
		while (e.hasMoreElements()) {
			((Request) e.nextElement()).handler.release();
		}
	}

	/**
	 * Opens a request with data on a new channel. Returns null unless authenticated; the tag stays
	 * on this side.
	 */
	public final ConnectionResult send(PacketHandler packetHandler, byte[] data, Object tag, int flags) {
		if (state != 3) {
			return null;
		}
		Request request;
		synchronized (requests) {
			request = new Request(nextChannel++, packetHandler);
		}
		requests.put(new Integer(request.channel), request);
		// Open payload: 4 bytes of flags, then the data, so 10 bytes of data make a 1 + 4 + 4 + 14
		// = 23-byte frame.
		byte[] payload = new byte[data.length + 4];
		ByteCodec.writeInt(flags, payload, 0);
		System.arraycopy(data, 0, payload, 4, data.length);
		frame(0, request.channel, payload);
		return request;
	}

	private void frame(int kind, int channel, byte[] payload) {
		try {
			// Holding the stream's lock for the whole frame keeps frames from different threads
			// from interleaving.
			synchronized (out) {
				out.writeByte(kind);
				out.writeInt(channel);
				out.writeInt(payload.length);
				out.write(payload);
				out.flush();
			}
		} catch (IOException e) {
			terminate(-3);
		}
	}
}
