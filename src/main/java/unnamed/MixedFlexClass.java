/*
 * Record for a class template, with primitive fields packed into the inherited byte array and
 * object fields kept in objects. Field indexes below the template's primitive count name primitive
 * slots; higher indexes name objects, shifted down by that count, as in getValue, setValue and
 * copyValues. compareBytes orders two records by a list of fields. writeTo and readFrom share one
 * stream layout: class id, byte length, bytes, object count, then each object through its field
 * handler.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class MixedFlexClass extends PrimitiveBytesValue {

	public Object[] objects;

	public MixedFlexClass(Context.ClassTemplate template) {
		super(template);
		int length = template.objectFields.length;
		// The byte array starts zeroed at the template length, and each object slot starts from
		// its field's createValue.
		data = new byte[template.byteLength];
		objects = new Object[length];
		for (int i = 0; i < length; i++) {
			objects[i] = template.objectFields[i].createValue();
		}
	}

	private MixedFlexClass(MixedFlexClass other) {
		super(other);
		int length = other.objects.length;
		objects = new Object[length];
		for (int i = 0; i < length; i++) {
			// Each object goes through its field's copy rather than being shared by reference.
			objects[i] = template.objectFields[i].copy(other.objects[i]);
		}
	}

	// Each slot in keyOrder is followed by a direction byte; 1 reverses the order.
	public final int compareBytes(byte[] keyOrder, FlexClassBase other) {
		// keyOrder alternates slot and direction, so its length must be even. An empty array throws
		// because keyOrder[0] is read first.
		int length = keyOrder.length;
		int primitiveCount = this.template.primitiveTypes.length;
		int i = 0;
		do {
			byte slot;
			int result;
			// Primitive slots compare raw bytes at the slot offset, passing the low four bits of
			// the type; other slots use the field's compare. other is cast to PrimitiveBytesValue
			// or MixedFlexClass.
			if ((slot = keyOrder[i++]) < primitiveCount) {
				result = ArrayUtil.compareBytes(data, ((PrimitiveBytesValue)other).data, this.template.primitiveOffsets[slot], this.template.primitiveTypes[slot] & 15);
			} else {
				int objIndex = slot - primitiveCount;
				result = this.template.objectFields[objIndex].compare(objects[objIndex], ((MixedFlexClass)other).objects[objIndex]);
			}
			if (result != 0) {
				// The first nonzero field decides, and a direction byte of 1 flips the sign. The
				// result is 0 only when every listed field is equal.
				if (keyOrder[i] == 1) return -result;
				return result;
			}
			i++;
		} while (i < length);
		return 0;
	}

	public final int writeInts(int index, int[] ints, int offset) {
		return Context.ClassTemplate.unpackInts(
				template.primitiveTypes[index], template.primitiveOffsets[index], data, ints, offset
		);
	}

	public final int copyValues(int index, Object[] out, int pos) {
		out[pos++] = objects[index - template.primitiveTypes.length];
		return pos;
	}

	public final Object getValue(int index) {
		return objects[index - template.primitiveTypes.length];
	}

	public final void setValue(int index, Object value) {
		objects[index - template.primitiveTypes.length] = value;
	}

	public final void readFrom(DataInput input) throws IOException {
		int classId;
		// A mismatched class id or byte length throws IOException before data or objects change.
		if ((classId = input.readInt()) != template.classId) {
			throw new IOException("FlexClass ID mismatch");
		}
		int byteLength = input.readInt();
		if (byteLength != template.byteLength) {
			throw new IOException("FlexClass data length mismatch");
		}
		data = new byte[byteLength];
		input.readFully(data, 0, byteLength);
		int objectCount = input.readInt();
		// A count below objects.length fills only the first slots; the rest keep their values.
		if (objectCount < 0 || objectCount > objects.length) {
			throw new IOException("FlexClass object count out of range");
		}
		for (int i = 0; i < objectCount; i++) {
			objects[i] = template.objectFields[i].readValue(input);
		}
	}

	public final void writeTo(DataOutput output) throws IOException {
		output.writeInt(template.classId);
		output.writeInt(data.length);
		output.write(data);
		int length = objects.length;
		// Writes the full object count, which readFrom always accepts.
		output.writeInt(length);
		for (int i = 0; i < length; i++) {
			template.objectFields[i].writeValue(objects[i], output);
		}
	}

	public final Object copy() {
		return new MixedFlexClass(this);
	}
}
