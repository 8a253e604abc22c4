/*
 * Serialises the discard op for one Counter. readInto and dispatch add the counter to a Container
 * under INSTANCE, write emits it, and apply passes it to Sink.discard.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DiscardCodec
implements OpCodec, BinaryReadable {
	/**
	 * Applying this op discards the current counter in the sink.
	 */
	public final void apply(Sink sink, Cursor cursor) {
		Counter counter = (Counter)cursor.current();
		sink.discard(counter);
	}

	public final void read(DataInput in, Container container, Context context) throws IOException {
		DiscardCodec.readInto(in, container);
	}

	/**
	 * Reads only the two longs; the 0x0D tag from write is not read here. Their order matches
	 * write: value, then origin.
	 */
	public static void readInto(DataInput in, Container container) throws IOException {
		// Arguments are evaluated left to right, so the first long read is value and the second is
		// origin.
		Counter counter =
			new Counter(
					in.readLong(),
					in.readLong()
			);
		container.add(INSTANCE, counter);
	}

	public static void dispatch(Container container, Counter counter) {
		container.add(INSTANCE, counter);
	}

	public final void write(DataOutput out, Cursor cursor) throws IOException {
		// The tag byte comes first, before the two longs that readInto expects.
		out.writeByte(0x0D);
		Counter counter = (Counter)cursor.current();
		out.writeLong(counter.value);
		// Each record takes 17 bytes: one tag byte, then two 8-byte longs.
		out.writeLong(counter.origin);
	}

	public static final DiscardCodec INSTANCE =
		new DiscardCodec();
}
