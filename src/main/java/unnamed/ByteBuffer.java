/*
 * A growable byte array whose first size bytes are the content. The write, read and truncate
 * methods are synchronized. capacity(), getBytes() and size() are not. getBytes exposes the
 * backing array itself, which can be longer than size.
 */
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
    
    public ByteBuffer(final int capacity) {
        super();
        this.bytes = new byte[capacity];
        this.size = 0;
    }
    
    public final synchronized void writeByte(final byte b) {
        this.ensureCapacity(this.size + 1);
        this.bytes[this.size++] = b;
    }
    
    public final synchronized void writeBytes(final byte[] source, final int offset, final int length) {
        final int newSize = this.size + length;
        this.ensureCapacity(newSize);
        System.arraycopy(source, offset, this.bytes, this.size, length);
        this.size = newSize;
    }
    
    public final synchronized void readFrom(final DataInput dataInput, final int length) throws IOException {
        final int newSize = this.size + length;
        this.ensureCapacity(newSize);
        dataInput.readFully(this.bytes, this.size, length);
        this.size = newSize;
    }
    
    /**
     * Can write past the current end. size becomes the larger of size and position + length. Any
     * gap between the old size and position keeps whatever bytes the array already held there.
     */
    public final synchronized void writeAt(final int position, final byte[] source, final int offset, final int length) {
        final int max = Math.max(this.size, position + length);
        this.ensureCapacity(max);
        System.arraycopy(source, offset, this.bytes, position, length);
        this.size = max;
    }
    
    /**
     * Only shrinks size. The dropped bytes stay in the array and are not cleared.
     */
    public final synchronized void truncate(final int size) {
        if (this.size > size) {
            this.size = size;
        }
    }
    
    public final int capacity() {
        return this.bytes.length;
    }
    
    public final byte[] getBytes() {
        return this.bytes;
    }
    
    public final int size() {
        return this.size;
    }
    
    private void ensureCapacity(final int needed) {
        if (needed <= this.bytes.length) {
            return;
        }
        // The new capacity is twice the larger of the old capacity and the shortfall. Examples:
        // from 0 needing 1 it becomes 2, and from 10 needing 35 it becomes 50. Only the first size
        // bytes are copied across.
        final byte[] grown = new byte[2 * Math.max(this.bytes.length, needed - this.bytes.length)];
        System.arraycopy(this.bytes, 0, grown, 0, this.size);
        this.bytes = grown;
    }
}
