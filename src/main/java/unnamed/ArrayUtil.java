/*
 * Static helpers for int, byte and Object arrays: bounded range comparison, a mixed
 * signed/unsigned byte comparison, copying, growing and appending, and reading length-prefixed
 * arrays from a DataInput. The two readers take a non-negative int length from readLength and then
 * fill a buffer that starts at most READ_CHUNK long. The buffer grows only as data actually
 * arrives, so a large declared length is not allocated in full before any element has been read.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class ArrayUtil
{
    private ArrayUtil() {
        super();
    }
    
    /**
     * Compares count ints from each offset, with no bounds check.
     */
    public static boolean rangeEquals(final int[] first, int firstOffset, final int[] second, int secondOffset, int count) {
        while (count-- > 0) {
            if (first[firstOffset++] != second[secondOffset++]) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * The first byte is compared signed and the rest unsigned. Example: 0x80 against 0x01 gives
     * -129 at the first position but 127 later. At least one byte is compared, even when length is 0.
     */
    public static int compareBytes(final byte[] first, final byte[] second, int offset, int length) {
        final int firstDiff;
        if ((firstDiff = first[offset] - second[offset]) != 0) {
            return firstDiff;
        }
        ++offset;
        --length;
        while (length-- > 0) {
            final int diff;
            if ((diff = (first[offset] & 0xFF) - (second[offset] & 0xFF)) != 0) {
                return diff;
            }
            ++offset;
        }
        return 0;
    }
    
    /**
     * Caps the first allocation in readBytes and readShorts. Each later growth step at most
     * doubles the buffer, and never passes the declared length.
     */
    private static final int READ_CHUNK = 1024;
    
    /**
     * Rejects a negative length with IOException, so the callers can size arrays from the result
     * without checking it again.
     */
    private static int readLength(final DataInput dataInput) throws IOException {
        final int length = dataInput.readInt();
        if (length < 0) {
            throw new IOException("Negative array length: " + length);
        }
        return length;
    }
    
    /**
     * Reads only the unfilled tail after each growth. Trace for length 3000: read 1024, grow by
     * min(1976, 1024) to 2048, read 1024, grow by min(952, 2048) to 3000, read 952, then return. A
     * length of 0 reads nothing and returns an empty array. A short stream ends in the
     * EOFException from readFully.
     */
    public static byte[] readBytes(final DataInput dataInput) throws IOException {
        final int length = readLength(dataInput);
        byte[] buffer = new byte[Math.min(length, READ_CHUNK)];
        int filled = 0;
        while (true) {
            dataInput.readFully(buffer, filled, buffer.length - filled);
            filled = buffer.length;
            if (filled == length) {
                return buffer;
            }
            buffer = grow(buffer, Math.min(length - filled, filled));
        }
    }
    
    /**
     * Uses the same growth rule as readBytes, but reads one short at a time. The array grows only
     * when index i reaches the current length, so the result is always exactly length long.
     */
    public static short[] readShorts(final DataInput dataInput) throws IOException {
        final int length = readLength(dataInput);
        short[] buffer = new short[Math.min(length, READ_CHUNK)];
        for (int i = 0; i < length; ++i) {
            if (i == buffer.length) {
                final short[] grown = new short[buffer.length + Math.min(length - i, buffer.length)];
                System.arraycopy(buffer, 0, grown, 0, i);
                buffer = grown;
            }
            buffer[i] = dataInput.readShort();
        }
        return buffer;
    }
    
    public static int[] copy(final int[] array) {
        final int[] result = new int[array.length];
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }
    
    /**
     * Makes a deep copy: each row is copied on its own, so changing a row of the result leaves the
     * source row unchanged.
     */
    public static int[][] copy(final int[][] array) {
        final int[][] result = new int[array.length][];
        int i = result.length;
        while (i-- != 0) {
            result[i] = copy(array[i]);
        }
        return result;
    }
    
    public static int[] grow(final int[] array, final int extra) {
        final int[] grown = new int[array.length + extra];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
    
    public static byte[] grow(final byte[] array, final int extra) {
        final byte[] grown = new byte[array.length + extra];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
    
    public static Object[] grow(final Object[] array, final int extra) {
        final Object[] grown = new Object[array.length + extra];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
    
    /**
     * Appends only the first length bytes of tail.
     */
    public static byte[] append(final byte[] array, final byte[] tail, final int length) {
        // The result is array.length + length long. Throws if length is negative or is greater
        // than tail.length.
        final byte[] result = new byte[array.length + length];
        System.arraycopy(array, 0, result, 0, array.length);
        System.arraycopy(tail, 0, result, array.length, length);
        return result;
    }
}
