package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class ArrayUtil
{
    private ArrayUtil() {
        super();
    }
    
    /**
     * Compares n3 ints from each offset, with no bounds check.
     */
    public static boolean rangeEquals(final int[] array, int n, final int[] array2, int n2, int n3) {
        while (n3-- > 0) {
            if (array[n++] != array2[n2++]) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * The first byte is compared signed and the rest unsigned. Example: 0x80 against 0x01 gives
     * -129 at the first position but 127 later. At least one byte is compared, even when n is 0.
     */
    public static int compareBytes(final byte[] array, final byte[] array2, int i, int n) {
        final int n2;
        if ((n2 = array[i] - array2[i]) != 0) {
            return n2;
        }
        ++i;
        --n;
        while (n-- > 0) {
            final int n3;
            if ((n3 = (array[i] & 0xFF) - (array2[i] & 0xFF)) != 0) {
                return n3;
            }
            ++i;
        }
        return 0;
    }
    
    /**
     * The buffer grows in steps, so a bogus length allocates only as fast as data actually
     * arrives.
     */
    private static final int READ_CHUNK = 1024;
    
    private static int readLength(final DataInput dataInput) throws IOException {
        final int n = dataInput.readInt();
        if (n < 0) {
            throw new IOException("Negative array length: " + n);
        }
        return n;
    }
    
    /**
     * Each chunk is filled before the buffer grows. Example: length 5000 grows 1024, 2048, 4096,
     * 5000. Input ending early throws EOFException.
     */
    public static byte[] readBytes(final DataInput dataInput) throws IOException {
        final int length = readLength(dataInput);
        byte[] array = new byte[Math.min(length, READ_CHUNK)];
        int n = 0;
        while (true) {
            dataInput.readFully(array, n, array.length - n);
            n = array.length;
            if (n == length) {
                return array;
            }
            array = grow(array, Math.min(length - n, n));
        }
    }
    
    /**
     * Same stepwise growth as readBytes, one short at a time.
     */
    public static short[] readShorts(final DataInput dataInput) throws IOException {
        final int length = readLength(dataInput);
        short[] array = new short[Math.min(length, READ_CHUNK)];
        for (int n = 0; n < length; ++n) {
            if (n == array.length) {
                final short[] array2 = new short[array.length + Math.min(length - n, array.length)];
                System.arraycopy(array, 0, array2, 0, n);
                array = array2;
            }
            array[n] = dataInput.readShort();
        }
        return array;
    }
    
    public static int[] copy(final int[] array) {
        final int[] array2 = new int[array.length];
        System.arraycopy(array, 0, array2, 0, array.length);
        return array2;
    }
    
    /**
     * Deep copy. A null row throws NullPointerException.
     */
    public static int[][] copy(final int[][] array) {
        final int[][] array2 = new int[array.length][];
        int n = array2.length;
        while (n-- != 0) {
            array2[n] = copy(array[n]);
        }
        return array2;
    }
    
    public static int[] grow(final int[] array, final int n) {
        final int[] array2 = new int[array.length + n];
        System.arraycopy(array, 0, array2, 0, array.length);
        return array2;
    }
    
    public static byte[] grow(final byte[] array, final int n) {
        final byte[] array2 = new byte[array.length + n];
        System.arraycopy(array, 0, array2, 0, array.length);
        return array2;
    }
    
    public static Object[] grow(final Object[] array, final int n) {
        final Object[] array2 = new Object[array.length + n];
        System.arraycopy(array, 0, array2, 0, array.length);
        return array2;
    }
    
    /**
     * Appends only the first n bytes of array2.
     */
    public static byte[] append(final byte[] array, final byte[] array2, final int n) {
        final byte[] array3 = new byte[array.length + n];
        System.arraycopy(array, 0, array3, 0, array.length);
        System.arraycopy(array2, 0, array3, array.length, n);
        return array3;
    }
}
