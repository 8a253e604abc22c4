package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * FlexClassBase for primitives only; it is serialized as the class id, the byte count
 * and the raw bytes.
 */
public class PrimitiveBytesValue extends FlexClassBase {
    public byte[] data;

    public PrimitiveBytesValue(Context.ClassTemplate mapping) {
        super(mapping);
        data = new byte[mapping.byteLength];
    }

    public PrimitiveBytesValue(PrimitiveBytesValue source) {
        super(source);
        int limit = source.data.length;
        data = new byte[limit];
        System.arraycopy(source.data, 0, data, 0, limit);
    }

    public int compareBytes(byte[] keyOrder, FlexClassBase value) {
        int keyIdx = 0, keyLen = keyOrder.length;
        do {
            byte fieldIdx = keyOrder[keyIdx++];
            int diff;
            if ((diff = ArrayUtil.compareBytes(data, ((PrimitiveBytesValue) value).data, this.template.primitiveOffsets[fieldIdx],
                    this.template.primitiveTypes[fieldIdx] & 0xf)) != 0) {
                return (keyOrder[keyIdx] == 1) ? -diff : diff;
            }
        } while (++keyIdx < keyLen);
        return 0;
    }

    public int writeInts(int field, int[] outArray, int elemOfs) {
        return Context.ClassTemplate.unpackInts(template.primitiveTypes[field], template.primitiveOffsets[field], data, outArray, elemOfs);
    }

    public int copyValues(int field, Object[] output, int pos) {
        throw new RuntimeException();
    }

    public final void setBytes(int slot, byte[] out) {
        copyBytesFrom(slot, out, -1);
    }

    public final int copyBytesFrom(int slot, byte[] out, int offset) {
        int length = template.primitiveTypes[slot] & 0xf;
        if (offset < 0) {
            offset = 0;
            if (length != out.length) {
                throw new ArrayStoreException();
            }
        }
        byte src = template.primitiveOffsets[slot];
        System.arraycopy(out, offset, data, src, length);
        return offset + length;
    }

    public void readFrom(DataInput is) throws IOException {
        int id;
        if ((id = is.readInt()) != template.classId) {
            throw new IOException("FlexClass ID mismatch");
        }

        int length = is.readInt();
        if (length != template.byteLength) {
            throw new IOException("FlexClass size mismatch");
        }
        data = new byte[length];
        is.readFully(data, 0, length);
    }

    public void writeTo(DataOutput os) throws IOException {
        os.writeInt(template.classId);
        os.writeInt(data.length);
        os.write(data);
    }

    public final long getLong(int slot) {
        return ByteCodec.readLong(data, template.primitiveOffsets[slot]);
    }

    public Object getValue(int slot) {
        throwManipulationError();
        return null;
    }

    public void setValue(int field, Object value) {
        throwManipulationError();
    }

    public Object copy() {
        return new PrimitiveBytesValue(this);
    }

    private static void throwManipulationError() {
        throw new RuntimeException("Attempt to manipulate object value within PrimitivesOnly");
    }
}
