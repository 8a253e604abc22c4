/*
 * Builds empty operands for decoding and describes FlexClass layouts. ClassTemplate works out
 * where each primitive field sits and picks which value class to create. unpackInts turns a
 * field's bytes back into ints, and Resolver reads a single field through it.
 */
package unnamed;

/**
 * A node's type: a factory for fresh, empty operands that a codec then fills with readFrom.
 */
public interface Context
{
	/**
	 * Reads one primitive field as an int: the first int that ClassTemplate.unpackInts gives.
	 */
	Resolver RESOLVER = new Resolver();

	Object createValue();

	public static final class Resolver
	{
		public final int resolve(int offset, int type, byte[] data) {
			// Two slots are needed because a width-8 field fills both; resolve returns only
			// out[0], which is the high word.
			int[] out = new int[2];
			ClassTemplate.unpackInts((byte) type, (byte) offset, data, out, 0);
			return out[0];
		}
	}

	/**
	 * Layout of a FlexClass value: primitive fields packed into data (the low nibble of each type
	 * byte is its width in bytes, 1, 2, 3, 4 or 8), followed by object fields.
	 */
	public static class ClassTemplate implements Context
	{
		public int classId;
		public int byteLength;
		public byte[] primitiveTypes;
		public byte[] primitiveOffsets;
		public ValueCodec[] objectFields;

		/**
		 * Offsets and byteLength follow from the widths, in field order.
		 */
		public ClassTemplate(int classId, byte[] primitiveTypes, ValueCodec[] objectFields) {
			this.classId = classId;
			this.primitiveTypes = primitiveTypes;
			this.objectFields = objectFields;
			this.primitiveOffsets = new byte[primitiveTypes.length];
			int offset = 0;
			for (int i = 0; i < primitiveTypes.length; i++) {
				this.primitiveOffsets[i] = (byte) offset;
				// Only the low nibble counts toward the offset. Example: types 0x04, 0x01, 0x08
				// give offsets 0, 4 and 5, and a byteLength of 13.
				offset += primitiveTypes[i] & 15;
			}
			this.byteLength = offset;
		}

		/**
		 * Primitives only give a PrimitiveBytesValue, objects only an ObjectFlexClass, both a
		 * MixedFlexClass.
		 */
		public Object createValue() {
			if (this.objectFields.length == 0) {
				return new PrimitiveBytesValue(this);
			}
			if (this.primitiveTypes.length == 0) {
				return new ObjectFlexClass(this);
			}
			return new MixedFlexClass(this);
		}

		/**
		 * Decodes the field at offset into out[pos..] and returns the next position. Widths 1, 2
		 * and 4 are signed, 3 is unsigned; 8 gives two ints, the high word first.
		 */
		public static int unpackInts(byte type, byte offset, byte[] data, int[] out, int pos) {
			switch (type & 15) {
			case 1:
				// A 1-byte field is sign-extended, so 0xFF reads as -1.
				out[pos++] = data[offset];
				break;
			case 2:
				out[pos++] = ByteCodec.readSignedShort(data, offset);
				break;
			case 3:
				out[pos++] = ByteCodec.readInt24(data, offset);
				break;
			case 4:
				out[pos++] = ByteCodec.readInt(data, offset);
				break;
			case 8:
				out[pos++] = ByteCodec.readInt(data, offset);
				out[pos++] = ByteCodec.readInt(data, offset + 4);
				break;
			default:
				// Any width other than 1, 2, 3, 4 or 8, such as 0 or 5, stops decoding here.
				throw new RuntimeException("bad field width");
			}
			// After a width-8 field pos has moved on by two; after any other width, by one.
			return pos;
		}
	}
}
