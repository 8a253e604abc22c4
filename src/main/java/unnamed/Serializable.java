/*
 * Base class for byte buffers. Each instance gets a unique id from a counter shared by the whole
 * class, and compareTo orders instances by creation. Subclasses supply the storage through
 * getBytes, size, writeByte, writeAt and truncate. Here the bulk writes are built from those
 * methods, along with a stream view and a copy to DataOutput.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

public abstract class Serializable
{
    private final int id;
    private static int nextId = 0;
    
    public Serializable() {
        super();
        synchronized (Serializable.class) {
            // The counter is incremented under the class lock, so objects created at the same time
            // on different threads never get the same id.
            this.id = Serializable.nextId++;
        }
    }
    
    public abstract byte[] getBytes();
    
    public final int compareTo(final Object other) {
        return this.id - ((Serializable)other).id;
    }
    
    public abstract int size();
    
    public abstract void writeByte(final byte value);
    
    public final void writeBytes(final byte[] source) {
        this.writeBytes(source, 0, source.length);
    }
    
    /**
     * The default writes one byte at a time. Subclasses such as ByteBuffer replace it with a
     * single arraycopy.
     */
    public void writeBytes(final byte[] source, final int offset, final int length) {
        for (int i = offset; i < offset + length; ++i) {
            this.writeByte(source[i]);
        }
    }
    
    public abstract void writeAt(final int position, final byte[] source, final int offset, final int length);
    
    public final void writeAt(final int position, final byte[] source) {
        this.writeAt(position, source, 0, source.length);
    }
    
    public abstract void truncate(final int size);
    
    public final InputStream asInputStream() {
        // Wraps the backing array without copying it, and limits the stream to the first size()
        // bytes. Later writes into that same array show through the stream, but an array replaced
        // after growth does not.
        return new ByteArrayInputStream(this.getBytes(), 0, this.size());
    }
    
    public final void writeTo(final DataOutput dataOutput, final int length) throws IOException {
        // Writes the first length bytes from offset 0, with no check against size().
        dataOutput.write(this.getBytes(), 0, length);
    }
}
