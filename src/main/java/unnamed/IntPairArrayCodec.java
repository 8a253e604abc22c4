package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Codec for an array of int pairs (type byte 4).
 */
public final class IntPairArrayCodec implements OpCodec, Writer, BinaryReadable {
    public static final IntPairArrayCodec INSTANCE = new IntPairArrayCodec();

    public static void send(Container connection, int[][] pairs) {
        connection.add(INSTANCE, pairs);
    }

    /** @inheritDoc */
    public final void read(DataInput is, Container connection, Context context) throws IOException {
        readPairs(is, connection);
    }

    public static void readPairs(DataInput is, Container connection) throws IOException {
        int count = is.readInt();
        if (count < 0) {
            throw new IOException("Negative pair count");
        }
        // Storage grows with the pairs actually read rather than the announced count
        int[] values = new int[Math.min(count, 64) * 2];
        for (int k = 0; k < count; k++) {
            if (k * 2 == values.length) {
                values = growPairs(values, count);
            }
            values[k * 2] = is.readInt();
            values[k * 2 + 1] = is.readInt();
        }
        int[][] repl = new int[count][2];
        int i = count;
        int k = 0;
        while (--i >= 0) {
            repl[i][0] = values[k++];
            repl[i][1] = values[k++];
        }
        connection.add(INSTANCE, repl);
    }

    private static int[] growPairs(int[] values, int count) {
        int pairs = values.length >> 1;
        int newPairs = pairs > count - pairs ? count : pairs << 1;
        int[] larger = new int[newPairs << 1];
        System.arraycopy(values, 0, larger, 0, values.length);
        return larger;
    }

    public final void apply(Sink out, Cursor cursor) {
        out.writeTiles((int[][]) (int[][]) cursor.current());
    }

    public final void write(DataOutput os, Cursor cursor) throws IOException {
        os.writeByte(4);
        int[][] repl = (int[][]) (int[][])
                cursor.current();
        int i = repl.length;
        os.writeInt(i);
        while (--i >= 0) {
            os.writeInt(repl[i][0]);
            os.writeInt(repl[i][1]);
        }
    }
}
