/*
 * Keeps every primitive field packed in one byte array whose layout, offsets and per-field sizes,
 * comes from the class template; the low four bits of a field's type give its byte count. Fields
 * are read, written and compared as raw byte ranges, while the object-valued accessors always
 * throw. copy() produces an independent array.
 */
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

    public PrimitiveBytesValue(Context.ClassTemplate template) {
        super(template);
        data = new byte[template.byteLength];
    }

    public PrimitiveBytesValue(PrimitiveBytesValue source) {
        super(source);
        int limit = source.data.length;
        data = new byte[limit];
        // A deep copy, so the copy and the source never share bytes.
        System.arraycopy(source.data, 0, data, 0, limit);
    }

    public int compareBytes(byte[] keyOrder, FlexClassBase other) {
        // keyOrder holds pairs of field index and direction flag, and a flag of 1 reverses that
        // field; for {2,1,0,0}, field 2 is compared descending, then field 0 ascending. The loop's
        // increment skips the flag of a field that compared equal, and an empty keyOrder throws
        // because the body runs before the length test.
        int keyIdx = 0, keyLen = keyOrder.length;
        do {
            byte fieldIdx = keyOrder[keyIdx++];
            int diff;
            if ((diff = ArrayUtil.compareBytes(data, ((PrimitiveBytesValue) other).data, this.template.primitiveOffsets[fieldIdx],
                    this.template.primitiveTypes[fieldIdx] & 0xf)) != 0) {
                return (keyOrder[keyIdx] == 1) ? -diff : diff;
            }
        } while (++keyIdx < keyLen);
        return 0;
    }

    public int writeInts(int field, int[] out, int pos) {
        return Context.ClassTemplate.unpackInts(template.primitiveTypes[field], template.primitiveOffsets[field], data, out, pos);
    }

    public int copyValues(int field, Object[] output, int pos) {
        throw new RuntimeException();
    }

    public final void setBytes(int slot, byte[] bytes) {
        copyBytesFrom(slot, bytes, -1);
    }

    public final int copyBytesFrom(int slot, byte[] bytes, int offset) {
        int length = template.primitiveTypes[slot] & 0xf;
        // A negative offset means the whole array is the value, so its length must match the field
        // size exactly or ArrayStoreException is thrown.
        if (offset < 0) {
            offset = 0;
            if (length != bytes.length) {
                throw new ArrayStoreException();
            }
        }
        byte dataOffset = template.primitiveOffsets[slot];
        System.arraycopy(bytes, offset, data, dataOffset, length);
        // The returned position lets callers walk through a buffer, e.g. a 4-byte field at offset
        // 10 copies bytes 10 to 13 and returns 14.
        return offset + length;
    }

    public void readFrom(DataInput input) throws IOException {
        int id;
        // Each check throws only after its int has been consumed, leaving the stream past that
        // header field.
        if ((id = input.readInt()) != template.classId) {
            throw new IOException("FlexClass ID mismatch");
        }

        int length = input.readInt();
        if (length != template.byteLength) {
            throw new IOException("FlexClass size mismatch");
        }
        // A fresh array replaces the old one, so earlier references to data do not see the new
        // bytes.
        data = new byte[length];
        input.readFully(data, 0, length);
    }

    public void writeTo(DataOutput output) throws IOException {
        output.writeInt(template.classId);
        output.writeInt(data.length);
        output.write(data);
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
