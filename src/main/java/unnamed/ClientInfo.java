/*
 * Client side of a handshake with protocol id 197377. writeHeader sends that id and the client
 * name, and exchange reads two longs and writes back their scrambled value.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ClientInfo
extends CommBase {
	public ClientInfo() {
		this(null);
	}

	public ClientInfo(String name) {
		clientName = name == null? "X": name;
	}

	public final byte exchange(DataInput in, DataOutput out) {
		try {
			// Both longs are read in order before scramble runs, and its single long result is
			// written back.
			out.writeLong(scramble(in.readLong(), in.readLong()));
			return -1;
		} catch(IOException e) {
			return -2;
		}
	}

	public final byte writeHeader(DataOutput out) {
		try {
			out.writeInt(197377);
			out.writeUTF(clientName);
			return -3;
		} catch(IOException e) {
			return -2;
		}
	}

	public final int getProtocolId() {
		return 197377;
	}

	public final String toString() {
		return (new StringBuffer()).append("Client:").append(clientName).toString();
	}

	private final String clientName;
}
