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
    
    public static void write(final Container sink, final int[][] array) {
        sink.add(IntPairArraySerializer.INSTANCE, array);
    }
    
    @Override
    public final void read(final DataInput dataInput, final Container sink, final Context context) throws IOException {
        read(dataInput, sink);
    }
    
    public static void read(final DataInput dataInput, final Container sink) throws IOException {
        final int length = dataInput.readInt();
        if (length < 0) {
            throw new IOException("Negative array length: " + length);
        }
        // Stepwise growth up to length, as in ArrayUtil.readBytes.
        int[][] array = new int[Math.min(length, 1024)][];
        for (int k = 0; k < length; ++k) {
            if (k == array.length) {
                final int[][] array2 = new int[array.length + Math.min(length - k, array.length)][];
                System.arraycopy(array, 0, array2, 0, k);
                array = array2;
            }
            // Each entry gets its own two-element array.
            final int[] pair = new int[2];
            pair[0] = dataInput.readInt();
            pair[1] = dataInput.readInt();
            array[k] = pair;
        }
        // write emits pairs last to first, so reversing here restores the original order.
        for (int i = 0, j = length - 1; i < j; ++i, --j) {
            final int[] tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
        sink.add(IntPairArraySerializer.INSTANCE, array);
    }
    
    public final void apply(final Sink target, final Cursor cursor) {
        target.addPairs((int[][])cursor.current());
    }
    
    public final void write(final DataOutput dataOutput, final Cursor cursor) throws IOException {
        // Tag 20 comes first, followed by the count and then the pairs in reverse order. read
        // starts after the tag.
        dataOutput.writeByte(20);
        final int[][] array = (int[][])cursor.current();
        int i = array.length;
        dataOutput.writeInt(i);
        while (i-- > 0) {
            dataOutput.writeInt(array[i][0]);
            dataOutput.writeInt(array[i][1]);
        }
    }
}
