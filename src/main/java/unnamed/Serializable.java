package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

public abstract class Serializable
{
    private final int id;
    /**
     * Ids are handed out in construction order under the class lock, so no two instances share
     * one.
     */
    private static int nextId = 0;
    
    public Serializable() {
        super();
        synchronized (Serializable.class) {
            this.id = Serializable.nextId++;
        }
    }
    
    public abstract byte[] getBytes();
    
    /**
     * Orders instances by creation. Ids are never negative, so the subtraction cannot overflow.
     */
    public final int compareTo(final Object o) {
        return this.id - ((Serializable)o).id;
    }
    
    public abstract int size();
    
    public abstract void writeByte(final byte p0);
    
    public final void writeBytes(final byte[] array) {
        this.writeBytes(array, 0, array.length);
    }
    
    /**
     * This default writes one byte at a time; ByteBuffer replaces it with a single bulk copy.
     */
    public void writeBytes(final byte[] array, final int n, final int n2) {
        for (int i = n; i < n + n2; ++i) {
            this.writeByte(array[i]);
        }
    }
    
    public abstract void writeAt(final int p0, final byte[] p1, final int p2, final int p3);
    
    public final void writeAt(final int n, final byte[] array) {
        this.writeAt(n, array, 0, array.length);
    }
    
    public abstract void truncate(final int p0);
    
    public final InputStream asInputStream() {
        // The stream covers only the first size() bytes, not the whole backing array.
        return new ByteArrayInputStream(this.getBytes(), 0, this.size());
    }
    
    public final void writeTo(final DataOutput dataOutput, final int n) throws IOException {
        // Writes the first n bytes from offset 0, with no check against size().
        dataOutput.write(this.getBytes(), 0, n);
    }
}
