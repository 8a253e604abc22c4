/*
 * Base for one connection's lifecycle: subclasses authenticate, parse, terminate and send, while
 * the public state field records progress that describeState turns into a label.
 */
package unnamed;

import java.util.Random;

public abstract class ConnectionState {
	/**
	 * Shared random source, seeded from the clock and the current thread.
	 */
	public static final Random random = new Random(
		    System.currentTimeMillis() ^ Thread.currentThread().hashCode());

	/**
	 * Registry entry for ".mux".
	 */
	public static final Registry muxLog = Registry.lookup(".mux");

	/**
	 * Codes 0 to 3 read as UNOPENED, CLOSED, UNAUTH and AUTH; any other value prints INVALID!.
	 */
	public int	 				state = 0;

	public abstract void authenticateConnection();
	public abstract boolean parseConnected();
	public abstract void terminate(int code);

	public abstract ConnectionResult send(PacketHandler packetHandler, byte[] data, Object tag, int flags);

	public final void reset() {
		// reset always goes through terminate with code -95, so subclasses handle a reset only
		// there.
		terminate(-95);
	}

	public final String stateAsString() {
		return describeState(state);
	}

	public static final String describeState(int state) {
		switch (state) {
		case 0:  return "UNOPENED";
		case 1: return "CLOSED";
		case 2: return "UNAUTH";
		case 3:   return "AUTH";
		default:          return "INVALID!";
		}
	}
}
