/*
 * Serializes an int[][] of pairs as type byte 4, a count, and the pairs from last to first.
 * Reading undoes that order and stores the array in a Container against INSTANCE, and apply hands
 * it to a Sink's commitEmpty.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Codec for an array of int pairs (type byte 4).
 */
public final class IntPairArrayCodec implements OpCodec, Writer, BinaryReadable {
    public static final IntPairArrayCodec INSTANCE = new IntPairArrayCodec();

    public static void send(Container container, int[][] pairs) {
        container.add(INSTANCE, pairs);
    }

    /** @inheritDoc */
    public final void read(DataInput input, Container container, Context context) throws IOException {
        readPairs(input, container);
    }

    public static void readPairs(DataInput input, Container container) throws IOException {
        int count = input.readInt();
        if (count < 0) {
            throw new IOException("Negative pair count");
        }
        // Storage grows with the pairs actually read rather than the announced count
        int[] values = new int[Math.min(count, 64) * 2];
        // When k * 2 reaches the array length the array is full; the starting capacity of 64 pairs
        // covers small lists without growing.
        for (int k = 0; k < count; k++) {
            if (k * 2 == values.length) {
                values = growPairs(values, count);
            }
            values[k * 2] = input.readInt();
            values[k * 2 + 1] = input.readInt();
        }
        int[][] pairs = new int[count][2];
        int i = count;
        int k = 0;
        // Pairs are written last index first, so the first pair read belongs at the last index;
        // e.g. [[1,2],[3,4]] is sent as 3,4,1,2 and read back unchanged.
        while (--i >= 0) {
            pairs[i][0] = values[k++];
            pairs[i][1] = values[k++];
        }
        container.add(INSTANCE, pairs);
    }

    private static int[] growPairs(int[] values, int count) {
        int pairs = values.length >> 1;
        // Doubling is capped at count, e.g. count 300 grows from 64 to 128 to 256 to 300 pairs.
        int newPairs = pairs > count - pairs ? count : pairs << 1;
        int[] larger = new int[newPairs << 1];
        System.arraycopy(values, 0, larger, 0, values.length);
        return larger;
    }

    public final void apply(Sink sink, Cursor cursor) {
        sink.commitEmpty((int[][]) cursor.current());
    }

    public final void write(DataOutput output, Cursor cursor) throws IOException {
        output.writeByte(4);
        int[][] pairs = (int[][])
                cursor.current();
        int i = pairs.length;
        output.writeInt(i);
        while (--i >= 0) {
            output.writeInt(pairs[i][0]);
            output.writeInt(pairs[i][1]);
        }
    }
}
