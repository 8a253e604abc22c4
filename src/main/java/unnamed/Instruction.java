package unnamed;

/**
 * An instruction decoded from a byte array.
 */
public final class Instruction {

	public int opcode;
	public int pos;
	// ops 0, 1 and 4
	public int color;
	// op 3
	public int childOffset;
	// op 1
	public int strokeWidth;
	// op 2
	public int[] matrix;
	// op 4
	public int textSize;
	public byte alignment;
	public int maxRows;
	public int wrapWidth;

	public Instruction() {
		this.matrix = new int[6];
	}

	public final void decode(byte[] data, int offset) {
		// pos is the offset of the opcode byte itself.
		this.pos = offset;
		// A signed byte. Values above 127 are negative, match no case, and leave every field as
		// the previous decode set it.
		this.opcode = data[offset++];
		switch (this.opcode) {
			case 0:
				this.color = ByteCodec.readInt(data, offset);
				break;
			case 1:
				this.color = ByteCodec.readInt(data, offset);
				// The low 2 bits of the byte at offset + 4 give the packed size of strokeWidth, which
				// starts at offset + 5.
				this.strokeWidth = ByteReader.readPackedInt(data[offset + 4] & 3, data, offset + 5);
				break;
			case 2: {
				// A descriptor holding six 2-bit size fields, lowest bits first, one per matrix
				// value. Each value is stored shifted left by 8.
				int sizeFields = ByteCodec.readShort(data, offset);
				offset += 2;
				int i = 0;
				do {
					this.matrix[i] = ByteReader.readPackedInt(sizeFields & 3, data, offset) << 8;
					offset += ByteReader.byteCountFor(sizeFields & 3);
					sizeFields >>>= 2;
				} while (++i < 6);
				break;
			}
			case 3:
				this.childOffset = ByteCodec.readInt24(data, offset);
				break;
			case 4:
				this.color = ByteCodec.readInt(data, offset + 2);
				this.textSize = ByteCodec.readShort(data, offset + 6);
				this.alignment = data[offset + 8];
				// Unsigned, 0 to 255.
				this.maxRows = data[offset + 9] & 255;
				this.wrapWidth = ByteCodec.readInt24(data, offset + 10);
		}
	}
}
