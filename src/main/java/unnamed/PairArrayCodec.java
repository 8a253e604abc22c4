/*
 * Encodes and decodes an array of int pairs with tag 19, applied through Sink.setPairs. The length
 * is written as an int, then each pair's two ints, last pair first.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PairArrayCodec implements OpCodec, BinaryReadable {
    public static final PairArrayCodec INSTANCE = new PairArrayCodec();

    public static void send(Container container, int[][] pairs) {
        container.add(INSTANCE, pairs);
    }

    public final void read(DataInput dataInput, Container container, Context context) throws IOException {
        readArray(dataInput, container);
    }

    public static void readArray(DataInput dataInput, Container container) throws IOException {
        int length = dataInput.readInt();
        // A negative count is rejected before any pair is read.
        if (length < 0) {
            throw new IOException("Invalid pair array length: " + length);
        }

        // pairs are collected as they arrive, so storage grows only with the data actually read
        List<int[]> pairs = new ArrayList<>();
        for (int k = 0; k < length; k++) {
            int[] newPair = new int[2];
            newPair[0] = dataInput.readInt();
            newPair[1] = dataInput.readInt();
            pairs.add(newPair);
        }

        // Filling from the end undoes the reversed write order. Pairs a, b, c are written c, b, a
        // and listed as c, b, a, then stored as result[2] = c, result[1] = b, result[0] = a.
        int[][] result = new int[length][];
        for (int k = 0; k < length; k++) {
            result[length - 1 - k] = pairs.get(k);
        }

        container.add(INSTANCE, result);
    }

    public final void apply(Sink sink, Cursor cursor) {
        int[][] pairs = (int[][]) cursor.current();
        sink.setPairs(pairs);
    }

    public final void write(DataOutput dataOutput, Cursor cursor) throws IOException {
        dataOutput.writeByte(19);
        int[][] pairs = (int[][]) cursor.current();
        int length = pairs.length;
        dataOutput.writeInt(length);

        // Only the first two ints of each pair are written, walking from the last pair to the
        // first.
        while (length-- > 0) {
            dataOutput.writeInt(pairs[length][0]);
            dataOutput.writeInt(pairs[length][1]);
        }
    }
}
