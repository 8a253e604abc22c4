package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Int array codec. */
public final class IntArrayCodec
	implements OpCodec, BinaryReadable
{
	public static final IntArrayCodec INSTANCE = new IntArrayCodec();

	/** Writes an array of ints to the document. */
	public static void writeArray(Container document, int[] array) {
		document.add(INSTANCE, array);
	}

	public final void read(DataInput input, Container document, Context registry)
	throws IOException {
		readArray(input, document);
	}

	public static void readArray(DataInput input, Container document) throws IOException {
		int length = input.readInt();
		// Rejects negative lengths before any allocation.
		if (length < 0) {
			throw new IOException("Negative array length: " + length);
		}
		// Grow the array as elements arrive, so that a declared length
		// is only backed by memory once the stream has supplied the data.
		int[] array = new int[Math.min(length, 4096)];
		// A zero length skips the loop and adds an empty array.
		for (int n = 0; n < length; n++) {
			if (n == array.length) {
				// Doubles, capped at length; long math keeps 2 * array.length from overflowing.
				// For length 10000: 4096, then 8192, then 10000.
				int[] grown = new int[(int) Math.min((long) length, 2L * array.length)];
				System.arraycopy(array, 0, grown, 0, n);
				array = grown;
			}
			array[n] = input.readInt();
		}
		// Elements are stored in reverse order.
		for (int lo = 0, hi = length - 1; lo < hi; lo++, hi--) {
			int tmp = array[lo];
			array[lo] = array[hi];
			array[hi] = tmp;
		}
		document.add(INSTANCE, array);
	}
	
	public final void apply(Sink sink, Cursor sequence) {
        sink.pushPixels((int[]) sequence.current());
	}
	
	public final void write(DataOutput output, Cursor cursor) throws IOException {
		output.writeByte(0x00);
        int[] array = (int[]) cursor.current();
        int length = array.length;
        output.writeInt(length);
        // Writes the length, then elements from last to first, matching the reversal in readArray.
        while ( length --> 0 ) {
            output.writeInt(array[length]);
        }
	}

}
