/*
 * Serialises the commit op for one Counter. readInto and dispatch add the counter to a Container
 * under INSTANCE, write emits it, and apply hands it to Sink.commit.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CommitCodec
implements OpCodec, BinaryReadable {
	/**
	 * Applying this op commits the current counter to the sink.
	 */
	public final void apply(Sink sink, Cursor cursor) {
		Counter counter = (Counter)cursor.current();
		sink.commit(counter);
	}

	public final void read(DataInput in, Container container, Context context) throws IOException {
		CommitCodec.readInto(in, container);
	}

	/**
	 * Reads only the two longs; the 0x10 tag from write is not read here. Their order matches
	 * write: value, then origin.
	 */
	public static void readInto(DataInput in, Container container) throws IOException {
		// Java evaluates arguments left to right, so the first long read becomes value and the
		// second becomes origin.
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
		out.writeByte(0x10);
		Counter counter = (Counter)cursor.current();
		out.writeLong(counter.value);
		// One record is 17 bytes: the tag, then 8 bytes for value and 8 bytes for origin.
		out.writeLong(counter.origin);
	}

	public static final CommitCodec INSTANCE =
		new CommitCodec();
}
