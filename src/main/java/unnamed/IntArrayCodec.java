package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Int array codec. */
public final class IntArrayCodec
	implements OpCodec, BinaryReadable
{
	public static final IntArrayCodec INSTANCE = new IntArrayCodec();

	/** Writes an array of ints to the container. */
	public static void writeArray(Container container, int[] ids) {
		container.add(INSTANCE, ids);
	}

	public final void read(DataInput input, Container container, Context context)
	throws IOException {
		readArray(input, container);
	}

	public static void readArray(DataInput input, Container container) throws IOException {
		int length = input.readInt();
		// Rejects negative lengths before any allocation.
		if (length < 0) {
			throw new IOException("Negative array length: " + length);
		}
		// Grow the array as elements arrive, so that a declared length
		// is only backed by memory once the stream has supplied the data.
		int[] ids = new int[Math.min(length, 4096)];
		// A zero length skips the loop and adds an empty array.
		for (int n = 0; n < length; n++) {
			if (n == ids.length) {
				// Doubles, capped at length; long math keeps 2 * ids.length from overflowing.
				// For length 10000: 4096, then 8192, then 10000.
				int[] grown = new int[(int) Math.min((long) length, 2L * ids.length)];
				System.arraycopy(ids, 0, grown, 0, n);
				ids = grown;
			}
			ids[n] = input.readInt();
		}
		// Elements are stored in reverse order.
		for (int lo = 0, hi = length - 1; lo < hi; lo++, hi--) {
			int tmp = ids[lo];
			ids[lo] = ids[hi];
			ids[hi] = tmp;
		}
		container.add(INSTANCE, ids);
	}
	
	public final void apply(Sink sink, Cursor cursor) {
        sink.beginPush((int[]) cursor.current());
	}
	
	public final void write(DataOutput output, Cursor cursor) throws IOException {
		output.writeByte(0x00);
        int[] ids = (int[]) cursor.current();
        int length = ids.length;
        output.writeInt(length);
        // Writes the length, then elements from last to first, matching the reversal in readArray.
        while ( length --> 0 ) {
            output.writeInt(ids[length]);
        }
	}

}
