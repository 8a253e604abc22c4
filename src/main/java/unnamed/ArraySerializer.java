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

	/**
	 * Returns the same instance, not a copy.
	 */
	public final Object copy(Object o) {
		return o;
	}

	public final Object getValue() {
		return new ByteBuffer();
	}

	/**
	 * A negative first int is minus the capacity and is followed by the length; otherwise it is
	 * the length, and the capacity is the same. Example: -16, 5 gives capacity 16 and 5 bytes.
	 */
	public final Object readValue(DataInput in) throws IOException {
		int len, res;
		if((len = in.readInt()) >= 0) {
			res = len;
		} else {
			res = -len;
			len = in.readInt();
		}
		ByteBuffer b = new ByteBuffer(res);
		b.readFrom(in, len);
		return b;
	}

	public final void writeValue(Object o, DataOutput out) throws IOException {
		ByteBuffer b = (ByteBuffer)o;
		int res, len;
		// size and limit are read together under b's lock, so the written pair is consistent.
		synchronized(b) {
			res = b.size();
			len = b.size;
		}
		if(res > len) out.writeInt(-res);
		out.writeInt(len);
		b.writeTo(out, len);
	}

	public final byte getTypeCode() {
		return 2;
	}

	static {
		INSTANCE = new ArraySerializer();
	}
}
