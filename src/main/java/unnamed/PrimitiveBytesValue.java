package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * BaseValue for primitives only; it is serialized as the layout id, the byte count
 * and the raw bytes.
 */
public class PrimitiveBytesValue extends BaseValue {
    public byte[] bytes;

    public PrimitiveBytesValue(Context.Layout mapping) {
        super(mapping);
        bytes = new byte[mapping.size];
    }

    public PrimitiveBytesValue(PrimitiveBytesValue source) {
        super(source);
        int limit = source.bytes.length;
        bytes = new byte[limit];
        System.arraycopy(source.bytes, 0, bytes, 0, limit);
    }

    public int compareTo(byte[] keyOrder, BaseValue value) {
        int keyIdx = 0, keyLen = keyOrder.length;
        do {
            byte fieldIdx = keyOrder[keyIdx++];
            int diff;
            if ((diff = ArrayUtil.compareRange(bytes, ((PrimitiveBytesValue) value).bytes, this.layout.offsets[fieldIdx],
                    this.layout.sizes[fieldIdx] & 0xf)) != 0) {
                return (keyOrder[keyIdx] == 1) ? -diff : diff;
            }
        } while (++keyIdx < keyLen);
        return 0;
    }

    public int readInts(int field, int[] outArray, int elemOfs) {
        return Context.Layout.unpack(layout.sizes[field], layout.offsets[field], bytes, outArray, elemOfs);
    }

    public int readObjects(int field, Object[] output, int pos) {
        throw new RuntimeException();
    }

    public final void setBytes(int slot, byte[] out) {
        copyBytesFrom(slot, out, -1);
    }

    public final int copyBytesFrom(int slot, byte[] out, int offset) {
        int length = layout.sizes[slot] & 0xf;
        if (offset < 0) {
            offset = 0;
            if (length != out.length) {
                throw new ArrayStoreException();
            }
        }
        byte src = layout.offsets[slot];
        System.arraycopy(out, offset, bytes, src, length);
        return offset + length;
    }

    public void read(DataInput is) throws IOException {
        int id;
        if ((id = is.readInt()) != layout.id) {
            throw new IOException("FlexClass ID mismatch");
        }

        int length = is.readInt();
        if (length != layout.size) {
            throw new IOException("FlexClass size mismatch");
        }
        bytes = new byte[length];
        is.readFully(bytes, 0, length);
    }

    public void write(DataOutput os) throws IOException {
        os.writeInt(layout.id);
        os.writeInt(bytes.length);
        os.write(bytes);
    }

    public final long getLong(int slot) {
        return ByteCodec.readLong(bytes, layout.offsets[slot]);
    }

    public Object getObject(int slot) {
        throwManipulationError();
        return null;
    }

    public void setObject(int field, Object value) {
        throwManipulationError();
    }

    public Object copy() {
        return new PrimitiveBytesValue(this);
    }

    private static void throwManipulationError() {
        throw new RuntimeException("Attempt to manipulate object value within PrimitivesOnly");
    }
}
