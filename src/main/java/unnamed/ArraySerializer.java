/*
 * Value codec with type code 2 for ByteBuffer values. readValue and writeValue use a length
 * prefix, compare defers to the first value's compareTo, and copy returns the same object.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ArraySerializer
extends ValueCodec {
	public static final ArraySerializer INSTANCE;

	public final int compare(Object a, Object b) {
		return ((Serializable)a).compareTo(b);
	}

	public final Object copy(Object value) {
		return value;
	}

	public final Object createValue() {
		return new ByteBuffer();
	}

	public final Object readValue(DataInput in) throws IOException {
		int length, capacity;
		if((length = in.readInt()) >= 0) {
			capacity = length;
		} else {
			capacity = -length;
			length = in.readInt();
		}
		ByteBuffer buffer = new ByteBuffer(capacity);
		buffer.readFrom(in, length);
		return buffer;
	}

	public final void writeValue(Object value, DataOutput out) throws IOException {
		ByteBuffer buffer = (ByteBuffer)value;
		int capacity, length;
		// capacity and length are read together under buffer's lock, so the written pair is consistent.
		synchronized(buffer) {
			capacity = buffer.size();
			length = buffer.size;
		}
		// A negative first int marks a capacity larger than the length. For example, capacity 16
		// holding 5 bytes is written as -16, then 5, then 5 bytes, and readValue rebuilds a
		// 16-capacity buffer holding those 5.
		if(capacity > length) out.writeInt(-capacity);
		out.writeInt(length);
		buffer.writeTo(out, length);
	}

	public final byte getTypeCode() {
		return 2;
	}

	static {
		INSTANCE = new ArraySerializer();
	}
}
