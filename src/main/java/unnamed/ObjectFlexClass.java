/*
 * Record for a class template whose fields are all objects, indexed directly in values with no
 * primitive offset. Primitive operations throw RuntimeException. The stream layout is the class
 * id, the value count, then each value through its field handler. readFrom checks the id and the
 * count before reading any value.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ObjectFlexClass extends FlexClassBase {

	public Object[] values;

	public ObjectFlexClass(Context.ClassTemplate template) {
		super(template);
		int length = template.objectFields.length;
		values = new Object[length];
		for (int i = 0; i < length; i++) {
			values[i] = template.objectFields[i].createValue();
		}
	}

	private ObjectFlexClass(ObjectFlexClass other) {
		super(other);
		int length = other.values.length;
		values = new Object[length];
		for (int i = 0; i < length; i++) {
			// Copies each value through its field handler.
			values[i] = template.objectFields[i].copy(other.values[i]);
		}
	}

	public final int compareBytes(byte[] keyOrder, FlexClassBase other) {
		throw new RuntimeException("unimplemented");
	}

	public final int writeInts(int index, int[] ints, int offset) {
		throw new RuntimeException();
	}

	public final int copyValues(int index, Object[] out, int pos) {
		out[pos++] = values[index];
		return pos;
	}

	public final void setBytesUnsupported(int index, byte[] bytes) {
		unsupported();
	}

	public final void readFrom(DataInput input) throws IOException {
		int classId;
		if ((classId = input.readInt()) != template.classId) {
			throw new IOException("FlexClass ID mismatch");
		}
		int count = input.readInt();
		// A count outside 0 to values.length throws; a smaller count leaves the remaining values
		// as they were.
		if (count < 0 || count > values.length) {
			throw new IOException("FlexClass object count out of range");
		}
		for (int i = 0; i < count; i++) {
			values[i] = template.objectFields[i].readValue(input);
		}
	}

	public final void writeTo(DataOutput output) throws IOException {
		output.writeInt(template.classId);
		int length = values.length;
		output.writeInt(length);
		for (int i = 0; i < length; i++) {
			template.objectFields[i].writeValue(values[i], output);
		}
	}

	public final void setValue(int index, Object value) {
		values[index] = value;
	}

	public final Object getValue(int index) {
		return values[index];
	}

	/**
	 * Shared by setBytesUnsupported and getLong, so getLong's return is never reached.
	 */
	private static void unsupported() {
		throw new RuntimeException("Attempt to manipulate primitive values unsupported in Objects Only");
	}

	public final long getLong(int index) {
		unsupported();
		return 0L;
	}

	public final Object copy() {
		return new ObjectFlexClass(this);
	}
}
