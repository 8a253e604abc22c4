package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class ByteBuffer extends Serializable
{
    private byte[] bytes;
    public int size;
    
    public ByteBuffer() {
        this(0);
    }
    
    public ByteBuffer(final int n) {
        super();
        this.bytes = new byte[n];
        this.size = 0;
    }
    
    public final synchronized void writeByte(final byte b) {
        this.ensureCapacity(this.size + 1);
        this.bytes[this.size++] = b;
    }
    
    public final synchronized void writeBytes(final byte[] array, final int n, final int n2) {
        final int n3 = this.size + n2;
        this.ensureCapacity(n3);
        System.arraycopy(array, n, this.bytes, this.size, n2);
        this.size = n3;
    }
    
    public final synchronized void readFrom(final DataInput dataInput, final int n) throws IOException {
        final int n2 = this.size + n;
        this.ensureCapacity(n2);
        // size moves only after readFully returns, so a failed read leaves the length unchanged.
        dataInput.readFully(this.bytes, this.size, n);
        this.size = n2;
    }
    
    public final synchronized void writeAt(final int n, final byte[] array, final int n2, final int n3) {
        // Writing past the end extends size to the furthest byte written. Writing inside the
        // buffer never shrinks it.
        final int max = Math.max(this.size, n + n3);
        this.ensureCapacity(max);
        System.arraycopy(array, n2, this.bytes, n, n3);
        this.size = max;
    }
    
    /**
     * Only shrinks the buffer. Bytes past the new size stay in the array.
     */
    public final synchronized void truncate(final int size) {
        if (this.size > size) {
            this.size = size;
        }
    }
    
    public final int capacity() {
        return this.bytes.length;
    }
    
    /**
     * This is the backing array and may be longer than size(). Only the first size() bytes are
     * content.
     */
    public final byte[] getBytes() {
        return this.bytes;
    }
    
    public final int size() {
        return this.size;
    }
    
    private void ensureCapacity(final int n) {
        if (n <= this.bytes.length) {
            return;
        }
        // New capacity is twice the larger of the old capacity and the shortfall. Example:
        // capacity 10 needing 15 gives 20; capacity 0 needing 7 gives 14.
        final byte[] bytes = new byte[2 * Math.max(this.bytes.length, n - this.bytes.length)];
        System.arraycopy(this.bytes, 0, bytes, 0, this.size);
        this.bytes = bytes;
    }
}
