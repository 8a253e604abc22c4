/*
 * Codec for an array of int pairs. write puts this codec and the array into a Container as one op.
 * apply hands the array to Sink.addPairs. The binary forms use a length, then two ints per pair.
 * The output is written last pair first, and read reverses its result, so the round trip keeps the
 * original order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IntPairArraySerializer implements OpCodec, BinaryReadable
{
    public static final IntPairArraySerializer INSTANCE;
    
    static {
        INSTANCE = new IntPairArraySerializer();
    }
    
    public static void write(final Container container, final int[][] pairs) {
        container.add(IntPairArraySerializer.INSTANCE, pairs);
    }
    
    @Override
    public final void read(final DataInput dataInput, final Container container, final Context context) throws IOException {
        read(dataInput, container);
    }
    
    public static void read(final DataInput dataInput, final Container container) throws IOException {
        final int length = dataInput.readInt();
        if (length < 0) {
            throw new IOException("Negative array length: " + length);
        }
        // Applies the same limit on the first allocation as ArrayUtil.readShorts. The array grows
        // at most by doubling, and only once pairs have actually been read.
        int[][] pairs = new int[Math.min(length, 1024)][];
        for (int k = 0; k < length; ++k) {
            if (k == pairs.length) {
                final int[][] grown = new int[pairs.length + Math.min(length - k, pairs.length)][];
                System.arraycopy(pairs, 0, grown, 0, k);
                pairs = grown;
            }
            final int[] pair = new int[2];
            pair[0] = dataInput.readInt();
            pair[1] = dataInput.readInt();
            pairs[k] = pair;
        }
        // Swaps from both ends towards the middle. Example: [[1,2],[3,4]] is written as 2,3,4,1,2
        // and read as [[3,4],[1,2]], which this swap turns back into [[1,2],[3,4]].
        for (int i = 0, j = length - 1; i < j; ++i, --j) {
            final int[] tmp = pairs[i];
            pairs[i] = pairs[j];
            pairs[j] = tmp;
        }
        container.add(IntPairArraySerializer.INSTANCE, pairs);
    }
    
    public final void apply(final Sink target, final Cursor cursor) {
        target.addPairs((int[][])cursor.current());
    }
    
    public final void write(final DataOutput dataOutput, final Cursor cursor) throws IOException {
        // Writes the tag byte 20 before the payload. read begins at the length int and does not
        // read this byte.
        dataOutput.writeByte(20);
        final int[][] pairs = (int[][])cursor.current();
        int i = pairs.length;
        dataOutput.writeInt(i);
        while (i-- > 0) {
            dataOutput.writeInt(pairs[i][0]);
            dataOutput.writeInt(pairs[i][1]);
        }
    }
}
